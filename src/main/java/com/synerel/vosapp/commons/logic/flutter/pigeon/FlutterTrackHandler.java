/*
 * Forwards Flutter analytics calls to the native logger. Each method copies the Pigeon property
 * map into a CpProperty and rebuilds a CpOption from the Pigeon option fields before handing them
 * on, using the stored context for pages.
 */
package com.synerel.vosapp.commons.logic.flutter.pigeon;

import android.content.Context;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpOption;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.logger.CpProperty;

import app.pigeon.LoggerPigeon;

import java.util.Map;

public class FlutterTrackHandler implements LoggerPigeon.LoggerApi {

    private Context context;

    public FlutterTrackHandler(Context context) {
        this.context = context;
    }

    @Override
    public void sendCpEvent(LoggerPigeon.CpEvent2 cpEvent) {
        CpProperty cpProperty = new CpProperty();
        Map property = cpEvent.getProperty();
        if (property != null) {
            // Keys are turned into strings with toString and values are passed as they are. A null
            // map leaves cpProperty empty, but it is still sent.
            for (Object ite : property.keySet()) {
                cpProperty.put(ite.toString(), property.get(ite));
            }
        }
        CpOption cpOption;
        if (cpEvent.getCpOption() != null) {
            // The option value is narrowed from its Pigeon number to int. With no option, trig
            // receives null.
            cpOption = new CpOption(cpEvent.getCpOption().getOptionValue().intValue(),
                    cpEvent.getCpOption().isOptionA(),
                    cpEvent.getCpOption().isOptionB(),
                    cpEvent.getCpOption().isOptionC());
        } else {
            cpOption = null;
        }
        CpEvent.trig(cpEvent.getActive(), cpProperty, "", cpEvent.getStatus(), cpOption);
    }

    @Override
    public void sendCpPage(LoggerPigeon.CpPage2 cpPage2) {
        CpPage cpPage = new CpPage(context, cpPage2.getPage());
        Map totalProperty = cpPage2.getProperty();
        CpProperty cpProperty = new CpProperty();
        if (totalProperty != null) {
            for (Object ite : totalProperty.keySet()) {
                cpProperty.put(ite.toString(), totalProperty.get(ite));
            }
        }
        cpPage.pageProperty = cpProperty;
        // The properties and any option are set on cpPage before enter is called, and the option
        // is sent only when Flutter supplied one.
        if (cpPage2.getCpOption() != null) {
            CpPage.sendOption(cpPage, new CpOption(cpPage2.getCpOption().getOptionValue().intValue(),
                    cpPage2.getCpOption().isOptionA(),
                    cpPage2.getCpOption().isOptionB(),
                    cpPage2.getCpOption().isOptionC()));
        }
        CpPage.enter(cpPage);
    }
}
