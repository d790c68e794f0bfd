/*
 * Netty event loop kinds; fromString matches names ignoring case, e.g. "epoll" gives EPOLL, and
 * returns NIO for null or unknown text.
 */
package com.jalrenor.jfconfig.environment;

public enum NettyEventLoopType {
    NIO, EPOLL, KQUEUE, IO_URING;

    public static NettyEventLoopType fromString(String type){
        for (NettyEventLoopType eventLoopType : NettyEventLoopType.values()) {
            if (eventLoopType.name().equalsIgnoreCase(type)) {
                return eventLoopType;
            }
        }
        return NIO;
    }

}
