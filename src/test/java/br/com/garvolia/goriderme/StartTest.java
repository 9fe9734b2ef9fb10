/*
 * Checks where login leads. It sets GoRider's user to USER and opens RegisterMotoActivity when no
 * motorcycle is stored, and MainActivity once one is.
 */
package br.com.garvolia.goriderme;

import static org.junit.Assert.assertEquals;

import br.com.garvolia.goriderme.activities.LoginActivity;
import br.com.garvolia.goriderme.activities.MainActivity;
import br.com.garvolia.goriderme.activities.RegisterMotoActivity;
import br.com.garvolia.goriderme.models.GoRider;

import org.junit.Test;
import org.robolectric.Shadows;

public class StartTest extends AppTest {

    @Test
    public void opensTheFormWithoutAMotorcycleAndTheMainScreenWithOne() {
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals(USER, GoRider.getInstance().getUser().getId());
        assertEquals(RegisterMotoActivity.class.getName(),
                Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Only storing a motorcycle changes between the two starts, so that alone decides the
        // second screen.
        storeMoto("Blue", 1000);
        login = start(LoginActivity.class, null);
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
