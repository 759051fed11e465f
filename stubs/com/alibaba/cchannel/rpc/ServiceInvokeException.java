// Stand-in for the SDK container's RPC channel error: the server rejected the request.
package com.alibaba.cchannel.rpc;

public class ServiceInvokeException extends Exception {
    public ServiceInvokeException(String message) {
        super(message);
    }
}
