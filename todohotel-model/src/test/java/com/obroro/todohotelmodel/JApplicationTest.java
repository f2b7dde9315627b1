/*
 * Runs JApplication.main with standard output captured, and checks that it prints false for an
 * empty hotel and true once a cleaning ticket exists.
 */
package com.obroro.todohotelmodel;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class JApplicationTest {

    private static String run() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The finally block restores System.out so that a failing main cannot leave later tests
        // printing into the buffer.
        System.setOut(new PrintStream(buffer, true));
        try {
            JApplication.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        return buffer.toString().trim();
    }

    @Test
    public void printsWhetherACleaningTicketExistsToday() throws Exception {
        JTestData data = JTestData.hotel();
        assertEquals("false", run());

        data.ticket(data.room("101"));
        assertEquals("true", run());
    }
}
