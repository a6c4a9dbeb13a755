/*
 * Wraps the shared Logger obtained under the "OpenAPI" name and hands the request classes one
 * lazily created instance through getInstance. It also offers helpers that build fixed-format
 * error messages for a missing session and for a rejected API level.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.log;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class OpenApiLog
{
    private Logger logger = null;
    static OpenApiLog instance;
    public OpenApiLog(){
        logger = Logger.getInstance("OpenAPI");
    }

    /**
     * Creates the instance on the first call and returns the stored object on later calls.
     */
    public static OpenApiLog getInstance(){
        if(instance == null){
            instance = new OpenApiLog();
        }
        return instance;
    }

    public void logDebug(String message){
        logger.info(message);
    }

    public void logInfo(String message){
        logger.trace(message);
    }

    public void logSessionNotFound(String sessionId){
        String message = "SessionID is Not Found. -> ID["+ sessionId +"]";
        this.logError(message);
    }

    public void logError(String message){
        logger.error(message);
    }

    public void logException(String message, Throwable t){
        logger.error(message, t);
    }

    /**
     * Example: validLevel "2" and requestedLevel "x" give "INVALID API LEVEL. Support Level[2]
     * Request Level[x]", written at error level.
     */
    public void logInvalidApiLevel(String validLevel, String requestedLevel){

        String support= " Support Level["+ validLevel +"]";
        String request= " Request Level["+ requestedLevel +"]";
        this.logError("INVALID API LEVEL." + support + request);
    }
}
