// Stand-in for the SDK container's RPC channel client.
package com.alibaba.cchannel.rpc;

public interface RPCServiceClient {
    void call(ServiceRequest request, ServiceRequestCallback callback);
}
