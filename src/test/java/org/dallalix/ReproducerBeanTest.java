/*
 * Starts the workbench stub as a child JVM once for the class, then runs the embedded EJB
 * container and ReproducerBean.main with standard output captured, and checks what they print and
 * in what order.
 */
package org.dallalix;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.ejb.embeddable.EJBContainer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReproducerBeanTest {

    private static Process workbench;

    @BeforeClass
    public static void startWorkbench() throws Exception {
        workbench = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Workbench.java",
                "admin", "<password>", "mortgages:mortgages:0.0.1", "org.mortgages.Hello").start();
        // read() blocks until the child writes the first byte of its startup line, so no test
        // reaches port 8080 before the server listens.
        workbench.getInputStream().read(); // it prints once it listens
    }

    @AfterClass
    public static void stopWorkbench() {
        workbench.destroy();
    }

    private static String run(Runnable job) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        job.run();
        System.setOut(out);
        return buf.toString();
    }

    @Test
    public void containerStartRunsJmsThenRest() {
        String out = run(() -> EJBContainer.createEJBContainer().close());
        // (?s) lets .* span newlines, so this requires "testJms(): finish" to appear before
        // "testRest(): start", followed by a "Success!" line with a numeric pid.
        assertTrue(out, out.matches("(?s).*testJms\\(\\): finish.*testRest\\(\\): start.*Success! \\(pid: \\d+\\).*"));
    }

    @Test
    public void mainRunsRestAlone() {
        String out = run(ReproducerBean::main);
        assertTrue(out, out.matches("(?s).*Success! \\(pid: \\d+\\).*") && !out.contains("testJms"));
    }
}
