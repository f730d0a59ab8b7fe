/*
 * Chooses between two travel log services and extracts typed results from their XML replies. The
 * URL comes from app config, with a built-in default. The service flag is read from config once,
 * cached in a static field, and setGuardSystem updates the cache and config together.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.core.Persister;

public enum TravelLogServiceUTL {

    ABAX,
    GUARDSYSTEM;
    
    private static Boolean guardSystem ;

    public static String getUrl() {

      return AppConfigUTL.getInstance().getHost("KEY_ABAX_URL", "https://ws.track2find.com/ws/triplog/mobile/webservice.asmx");
    }

    public static IVO parseMessage(String message, String nodeName, Class<?> valueobjectClass) throws HandymanException {
        try {
            // Cuts from the first opening tag to the first closing tag and drops xsi:nil
            // attributes. A missing opening tag makes substring throw, which is reported as a
            // wrong-format exception.
            int iStart = message.indexOf("<" + nodeName);
            int iEnd = message.indexOf("</" + nodeName + ">");
            String responseMessage = message.substring(iStart, iEnd + ("</" + nodeName + ">").length()).replace(" xsi:nil=\"true\"", "");

            Persister persister = new Persister();
            // The false flag makes Simple XML read non-strictly, ignoring elements the class does
            // not map.
            return (IVO) persister.read(valueobjectClass, responseMessage, false);
        } catch (Exception e) {
            throw new HandymanException(e, HandymanExceptionTypeUTL.WRONG_SERVER_RESPONSE_FORMAT);
        }
    }

    public static boolean isGuardSystem() {
        if(guardSystem != null) {
            return guardSystem.booleanValue();
        }else{
        	guardSystem = AppConfigUTL.getInstance().isGuardsystemsTravelLog();
        	return guardSystem.booleanValue();
        }
    }

    public static void setGuardSystem(boolean value) {
    	guardSystem = value ;
    	AppConfigUTL.getInstance().setGuardsystemsTravelLog(value);
    }
	    
}
