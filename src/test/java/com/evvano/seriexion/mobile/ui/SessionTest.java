/*
 * Checks sign-in and sign-out through the account dialog. It asserts both the SessionManager state
 * and what the screen shows.
 */
package com.evvano.seriexion.mobile.ui;

import static com.evvano.seriexion.mobile.ui.AppHarness.*;
import static org.junit.Assert.*;

import com.evvano.seriexion.mobile.api.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Test
    public void signInKeepsTheSessionShowsThePillAndSignOutClearsIt() throws Exception {
        MainActivity a = launch();
        signIn(a, newLogin(), "secreto");
        // getInstance gives the session the app itself reads, so its flags reflect what the
        // sign-in did.
        SessionManager session = SessionManager.getInstance(a);
        assertTrue(session.isLoggedIn());
        assertFalse(session.isVip());
        // A fresh user's pill shows the starting balance and 0/2 task rounds.
        assertNotNull(text(a, ("🎁 FREE " + START_BALANCE + " • 0/2")::equals));

        click(text(a, "Cerrar Sesión"::equals));
        // The flag is checked without waiting, so sign-out clears the session at once; only
        // removing the pill needs the wait.
        assertFalse(session.isLoggedIn());
        waitUntil(() -> text(a, s -> s.startsWith("🎁 FREE")) == null);
        assertNotNull(text(a, "Iniciar Sesión"::equals));
    }

    @Test
    public void refusedSignInShowsTheServersErrorAndStoresNothing() throws Exception {
        MainActivity a = launch();
        // "abc" is shorter than six characters, and the refusal is expected from the server's
        // reply, hence the wait below.
        submitLogin(a, newLogin(), "abc");
        waitUntil(() -> inDialog("La contraseña debe tener al menos 6 caracteres."::equals) != null);
        assertFalse(SessionManager.getInstance(a).isLoggedIn());
        assertNull(text(a, s -> s.startsWith("🎁 FREE")));
    }
}
