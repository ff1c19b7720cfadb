/*
 * Starts the embedded server with one web path mapped to a temporary folder and reads a file
 * through the returned port. The server is stopped in finally, so a failed read still shuts it
 * down. The test then checks that COSG handlers go into the shared registry together with their
 * request class, and that a null handler is refused.
 */
package com.mathworks.laisserver.api;

import com.mathworks.cosg.CosgMessageHandler;
import com.mathworks.cosg.CosgRegistryFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class LaisServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void servesWebPathsAndCosgHandlers() throws Exception {
        File ui = tmp.newFolder("ui");
        Files.write(new File(ui, "index.html").toPath(), "hello".getBytes(StandardCharsets.UTF_8));

        // The first argument is null here; the map ties the URL prefix /ui to the folder, and the
        // request below connects on the returned port.
        int port = LaisServer.start(null, Collections.singletonMap("/ui", ui.getPath()));
        try (java.io.InputStream in = new URL("http://localhost:" + port + "/ui/index.html").openStream()) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            LaisServer.stop();
        }
        assertFalse(LaisServer.isRunning());

        CosgMessageHandler<String, String> echo = request -> "echo " + request;
        LaisServer.registerCosgHandlers(Collections.singletonMap("echo", echo));
        assertSame(echo, CosgRegistryFactory.getRegistry().getMessageHandler("echo"));
        assertEquals(String.class, CosgRegistryFactory.getRegistry().getRequestClass("echo"));

        Map<String, CosgMessageHandler<?, ?>> noHandler = new HashMap<>();
        noHandler.put("none", null);
        assertThrows(IllegalArgumentException.class, () -> LaisServer.registerCosgHandlers(noHandler));
    }
}
