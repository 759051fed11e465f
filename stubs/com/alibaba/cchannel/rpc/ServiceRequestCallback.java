// Stand-in for the SDK container's RPC channel callback.
package com.alibaba.cchannel.rpc;

public interface ServiceRequestCallback {
    void onSuccess(ServiceResponse serviceResponse);

    void onFailed(ServiceInvokeException e);

    void networkException();
}
