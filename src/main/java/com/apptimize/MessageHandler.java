package com.apptimize;

/**
 * Points MessageDispatchTask at the dispatcher whose message it sends.
 */
class MessageHandler {
    final EventDispatcher2 this$0;

    MessageHandler(EventDispatcher2 dispatcher) {
        this$0 = dispatcher;
    }
}
