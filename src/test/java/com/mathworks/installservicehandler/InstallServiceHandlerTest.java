/*
 * Runs services by their string identifiers through a test-only container and checks the session
 * and error handling. The factory is first initialised from the service_config.xml resource, and
 * an ExceptionInterceptor is bound to CouldThrow. Opening a session registers a GreetingContext,
 * and its id is passed as JSON to every later call. The calls depend on this order: open before
 * greet, fail and close, and close last, after which ServiceContextManager must no longer know the
 * id.
 */
package com.mathworks.installservicehandler;

import com.google.inject.Module;
import com.mathworks.installservicehandler.context.AbstractWorkflowContextImpl;
import com.mathworks.installservicehandler.context.ExceptionInterceptor;
import com.mathworks.installservicehandler.context.ServiceContextManager;
import org.junit.Test;

import java.net.URL;
import java.util.Collections;
import java.util.Map;

import static com.mathworks.installservicehandler.InstallServiceHandlerClient.executeService;
import static com.mathworks.installservicehandler.InstallServiceHandlerUtilities.extractMemberFromJson;
import static org.junit.Assert.*;

public class InstallServiceHandlerTest {

    /** Session context whose injector provides the greeting. */
    public static class GreetingContext extends AbstractWorkflowContextImpl {
        @Override
        public Module[] getDefaultModules() {
            // The injector of each registered GreetingContext resolves String to "hello", which
            // greet reads back through getInstanceFor.
            return new Module[] {binder -> binder.bind(String.class).toInstance("hello")};
        }
    }

    /** Test-only service, registered by the test service_config.xml. */
    public static class EchoServices extends AbstractServiceContainer<GreetingContext> {
        public String open(String json) {
            // Registers a fresh context with no extra modules and returns its generated id as the
            // sessionid member, the shape that greet and close parse back out.
            String id = ServiceContextManager.register(GreetingContext.class, new Module[0]);
            return InstallServiceHandlerUtilities.convertPojoMapToJson(Collections.singletonMap("sessionid", id));
        }

        public String greet(String json) {
            String greeting = getContext(InstallServiceHandlerUtilities.extractSessionIdFromJson(json)).getInstanceFor(String.class);
            return InstallServiceHandlerUtilities.convertPojoMapToJson(Collections.singletonMap("greeting", greeting));
        }

        /**
         * The test expects the annotation to let the registered interceptor turn the thrown
         * exception into a failure response instead of propagating it.
         */
        @CouldThrow
        public String fail(String json) {
            throw new IllegalStateException("boom");
        }

        public String close(String json) {
            ServiceContextManager.removeContext(InstallServiceHandlerUtilities.extractSessionIdFromJson(json));
            return InstallServiceHandlerUtilities.getResponseJson(true);
        }
    }

    @Test
    public void servicesRunByIdWithSessionAndErrorResponse() throws Exception {
        InstallServiceHandlerFactory.init(new URL[] {getClass().getResource("service_config.xml")});
        InstallServiceHandlerFactory.registerInterceptor(CouldThrow.class, new ExceptionInterceptor());

        String id = extractMemberFromJson(executeService("EchoServices.open", "{}"), "sessionid", String.class);
        String session = "{\"sessionid\":\"" + id + "\"}";
        assertEquals("hello", extractMemberFromJson(executeService("EchoServices.greet", session), "greeting", String.class));

        String failed = executeService("EchoServices.fail", session);
        // The interceptor's response carries SUCCESS as the string "false", and the exception's
        // message sits under exception.message.
        assertEquals("false", extractMemberFromJson(failed, "SUCCESS", String.class));
        assertEquals("boom", extractMemberFromJson(failed, "exception", Map.class).get("message"));

        assertEquals("true", extractMemberFromJson(executeService("EchoServices.close", session), "SUCCESS", String.class));
        assertNull(ServiceContextManager.getContext(id));
    }
}
