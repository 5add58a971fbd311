/*
 * Performs the servlet's access checks. doPrincipleCheck only logs whether the container supplied
 * a user principal. doAuthCheck hands the decision to a new HTTPAuthorizationFilter on each call
 * and lets its AS4AuthorizationException reach the caller.
 */
package com.sap.it.rt.adapter.as4.servlet;

import com.sap.it.rt.adapter.as4.component.AS4ClientConsumer;
import com.sap.it.rt.adapter.as4.exception.AS4AuthorizationException;
import com.sap.it.rt.adapter.as4.filter.HTTPAuthorizationFilter;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthChecker {
    private static final Logger logger = LoggerFactory.getLogger(AuthChecker.class);

    public void doPrincipleCheck(HttpServletRequest request) {
        logger.debug("Got the consumer.");
        Principal userPrincipal = request.getUserPrincipal();
        if (userPrincipal != null) {
            logger.debug("User principal found for the Message -> {}. ", userPrincipal);
        }
        else {
            logger.debug("User principal is not found");
        }
    }

    /**
     * Only the request and consumer reach the filter, so the decision rests on them alone.
     */
    public void doAuthCheck(HttpServletRequest request, HttpServletResponse response, AS4ClientConsumer consumer)
            throws AS4AuthorizationException {
        HTTPAuthorizationFilter filter = new HTTPAuthorizationFilter();
        filter.doFilter(request, consumer);
    }
}
