/*
 * Starts one business process on a remote KIE server when the container starts, once over JMS and
 * once over REST, and prints the new process instance id or an error. Both transports use a shared
 * routine that sets the deployment, credentials and timeout on the builder, builds a factory,
 * opens a session and starts the process. Each transport's exceptions are caught and printed on
 * their own.
 */
package org.dallalix;

import java.net.URL;

import javax.annotation.PostConstruct;
import javax.ejb.Singleton;
import javax.ejb.Startup;

import org.kie.api.runtime.KieSession;
import org.kie.api.runtime.process.ProcessInstance;
import org.kie.services.client.api.RemoteJmsRuntimeEngineFactory;
import org.kie.services.client.api.RemoteRestRuntimeEngineFactory;
import org.kie.services.client.api.RemoteRuntimeEngineFactory;
import org.kie.services.client.api.builder.RemoteJmsRuntimeEngineFactoryBuilder;
import org.kie.services.client.api.builder.RemoteRestRuntimeEngineFactoryBuilder;
import org.kie.services.client.api.builder.RemoteRuntimeEngineFactoryBuilder;
import org.kie.services.client.api.command.RemoteRuntimeEngine;

@Startup
@Singleton
public class ReproducerBean {

    /**
     * Runs once, when the container creates this startup singleton, trying JMS first and then
     * REST.
     */
    @PostConstruct
    public void test() throws Exception {
        testJms();
        testRest();
    }

    private void testJms() {
        System.out.println("******** testJms(): start **********");
        try {
            // The JMS builder gets the server's root URL, while the REST builder gets the web
            // application's URL.
            RemoteJmsRuntimeEngineFactoryBuilder factoryBuilder = RemoteJmsRuntimeEngineFactory.newBuilder()
                    .addJbossServerUrl(new URL("http://localhost:8080"));
            testCommon(factoryBuilder);
        } catch (Exception e) {
            System.err.println(e);
        }
        System.out.println("******** testJms(): finish **********");
    }

    private void testRest() {
        System.out.println("******** testRest(): start **********");
        try {
            RemoteRestRuntimeEngineFactoryBuilder factoryBuilder = RemoteRestRuntimeEngineFactory.newBuilder()
                    .addUrl(new URL("http://localhost:8080/kie-wb/"));
            testCommon(factoryBuilder);
        } catch (Exception e) {
            System.err.println(e);
        }
        System.out.println("******** testRest(): finish **********");
    }

    /**
     * The self-typed bound lets each chained add call return B, so one routine configures and
     * builds either transport's factory.
     */
    private <B extends RemoteRuntimeEngineFactoryBuilder<B, ? extends RemoteRuntimeEngineFactory>> void testCommon(B factoryBuilder) throws Exception {
        factoryBuilder.addDeploymentId("mortgages:mortgages:0.0.1")
                .addUserName("admin")
                .addPassword("<password>")
                .addTimeout(2);

        RemoteRuntimeEngineFactory factory = factoryBuilder.build();
        RemoteRuntimeEngine engine = factory.newRuntimeEngine();
        KieSession session = engine.getKieSession();

        ProcessInstance processInstance = session.startProcess("org.mortgages.Hello");
        // A null instance is printed as an error rather than thrown.
        if (processInstance != null) {
            long pid = processInstance.getId();
            System.out.println("Success! (pid: " + pid + ")");
        } else {
            System.err.println("Error! (null processInstance)");
        }
    }

    /**
     * Outside a container only the REST path runs; the JMS path is not tried.
     */
    public static void main(String... args) {
        new ReproducerBean().testRest();
    }
}
