/*
 * Turns logging messages from Flutter into calls on the app's logger. sendCpEvent copies the
 * property map into a CpProperty, builds a CpOption when one is given, and triggers the event.
 * sendCpPage builds a CpPage for the named page with the stored Context and attaches the
 * properties. It sends the option if one is present and then enters the page.
 */
package app.bridge;

import android.content.Context;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpOption;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.logger.CpProperty;

import java.util.Map;

import app.pigeon.LoggerPigeon;

public class StatsHandler implements LoggerPigeon.LoggerApi {
    private Context context;

    public StatsHandler(Context context) {
        this.context = context;
    }

    @Override
    public void sendCpEvent(LoggerPigeon.CpEvent2 param) {
        CpProperty cpProperty = new CpProperty();
        Map<String,Object> propertyMap = param.getProperty();
        if (propertyMap != null) {
            // Keys are converted with toString. A null map leaves the CpProperty empty.
            for (Object k : propertyMap.keySet()) {
                cpProperty.put(k.toString(),propertyMap.get(k));
            }
        }
        CpOption cpOption = null;
        if (param.getCpOption() != null) {
            // The option's fields are unboxed, so a null field inside a non-null option throws
            // NullPointerException.
            cpOption = new CpOption(param.getCpOption().getOptionValue().intValue(),
                    param.getCpOption().isOptionA().booleanValue(),
                    param.getCpOption().isOptionB().booleanValue(),
                    param.getCpOption().isOptionC().booleanValue()
            );
        }
        // The third argument is passed as an empty string, and cpOption may be null here.
        CpEvent.trig(param.getActive(),cpProperty,"",param.getStatus(),cpOption);
    }

    @Override
    public void sendCpPage(LoggerPigeon.CpPage2 param) {
       CpPage cpPage = new CpPage(context,param.getPage());
       Map<String,Object> propertyMap = param.getProperty();
       CpProperty property_cp = new CpProperty();
        if (propertyMap != null) {
            for (Object k : propertyMap.keySet()) {
                property_cp.put(k.toString(),propertyMap.get(k));
            }
        }
        cpPage.pageProperty = property_cp;

       if (param.getCpOption() != null) {
           // The option is sent before CpPage.enter, so it is attached ahead of the page entry.
           CpPage.sendOption(cpPage,new CpOption(param.getCpOption().getOptionValue().intValue(),
                   param.getCpOption().isOptionA().booleanValue(),
                   param.getCpOption().isOptionB().booleanValue(),
                   param.getCpOption().isOptionC().booleanValue()
           ));
       }
        CpPage.enter(cpPage);
    }
}
