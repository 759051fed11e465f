// Stand-in for the SDK container's RPC channel: answers each call on a worker thread from the
// TokenServer stand-in running in this process, or reports a network exception when none runs.
package com.alibaba.cchannel.rpc;

public class DefaultRPCServiceClient implements RPCServiceClient {
    @Override
    public void call(final ServiceRequest request, final ServiceRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TokenServer server = TokenServer.running;
                if (server == null) {
                    callback.networkException();
                    return;
                }
                try {
                    callback.onSuccess(new ServiceResponse(server.answer(request).toString()));
                } catch (ServiceInvokeException e) {
                    callback.onFailed(e);
                }
            }
        }).start();
    }
}
