package com.google.firebase.u;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {

    @Test
    public void joinsEveryRegisteredLibraryAsNameSlashVersion() {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run does component work on the calling thread. Component.of supplies the
        // Context that fromContext reads the package name from.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class),
                LibraryVersionComponent.create("core", "1.0"),
                LibraryVersionComponent.fromContext("ctx", Context::getPackageName),
                DefaultUserAgentPublisher.component());

        String agent = runtime.get(UserAgentPublisher.class).getUserAgent();

        // Limit -1 keeps trailing empty strings, so a stray trailing space would make the length 3
        // and fail.
        String[] words = agent.split(" ", -1);
        assertEquals(2, words.length);
        // Compared as sets, so the test holds whatever order the entries are joined in.
        assertEquals(new HashSet<>(Arrays.asList("core/1.0", "ctx/pashto.poetry.shayeri")),
                new HashSet<>(Arrays.asList(words)));
    }
}
