package com.drarenor.traveller.main.PublicTransport.PublicTransitRoute;

/**
 * A route reply that cannot be used.
 */
public class RouteException extends Exception {
    /**
     * Carries a message only, with no cause. Being checked, it must be caught or declared.
     */
    public RouteException(String message) {
        super(message);
    }
}
