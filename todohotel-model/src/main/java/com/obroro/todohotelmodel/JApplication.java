/*
 * Standalone entry point that turns on debug logging and prints whether the cleaning ticket
 * service reports a ticket for today. Any exception is printed, not rethrown.
 */
package com.obroro.todohotelmodel;

import com.obroro.todohotelcommons.util.JLoggerUtil;
import com.obroro.todohotelmodel.model.JServiceLocator;

public class JApplication {

    public static void main(String[] args) {
        
        JLoggerUtil.start(JLoggerUtil.LogLevel.DEBUG);
        
        try {
            JApplication app = new JApplication();
            app.test();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void test() throws Exception {
        boolean has = JServiceLocator.getCleaningTicketService().hasCleaningTicketToday();
        System.out.println(has);
    }

}
