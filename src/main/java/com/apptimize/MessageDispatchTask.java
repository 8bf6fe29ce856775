/*
 * A Runnable that, when run, passes its stored JSON message to the handler's dispatcher through
 * doDispatch, so dispatch can be queued on any executor.
 */
package com.apptimize;

import org.json.JSONObject;

class MessageDispatchTask implements Runnable {

    final MessageHandler handler;
    final JSONObject message;

    MessageDispatchTask(MessageHandler handler, JSONObject message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        handler.dispatcher.doDispatch(message);
    }
}
