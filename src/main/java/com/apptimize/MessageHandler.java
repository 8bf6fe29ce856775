package com.apptimize;

/**
 * Points MessageDispatchTask at the dispatcher whose message it sends.
 */
class MessageHandler {
    final EventDispatcher2 dispatcher;

    MessageHandler(EventDispatcher2 dispatcher) {
        this.dispatcher = dispatcher;
    }
}
