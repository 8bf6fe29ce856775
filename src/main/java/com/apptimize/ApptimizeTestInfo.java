/*
 * A marker interface with no methods; TestVariant implements it so the store can return variants
 * as test info.
 */
package com.apptimize;

public interface ApptimizeTestInfo {
}
