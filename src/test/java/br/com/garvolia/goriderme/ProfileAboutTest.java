/*
 * Tests of the profile and about screens opened from MainActivity's drawer. A local HTTP server
 * answers postal code lookups. The JVM's http proxy properties point at it, so plain-HTTP requests
 * the app makes are routed there. Only the path /v1/cep/01001000 asked of host api.postmon.com.br
 * gets a JSON address; every other request gets a 404. A shared counter lets the test thread wait
 * for each request. The proxy settings are cleared and the server stopped after each test.
 */
package br.com.garvolia.goriderme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.garvolia.goriderme.activities.MainActivity;
import br.com.garvolia.goriderme.models.Profile;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class ProfileAboutTest extends AppTest {

    private HttpServer cepService;
    /**
     * Incremented on the server's handler thread and polled from the test thread, so an atomic
     * counter is used.
     */
    private final AtomicInteger lookups = new AtomicInteger();

    /** The postal code service, reached through the JVM's HTTP proxy setting. */
    private void startCepService() throws Exception {
        // Port 0 lets the system choose a free port, which is then copied into the proxy port
        // property.
        cepService = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cepService.createContext("/v1/cep/", exchange -> {
            byte[] body = "{\"logradouro\":\"Praça da Sé\",\"bairro\":\"Sé\",\"cidade\":\"São Paulo\",\"estado\":\"SP\"}"
                    .getBytes(StandardCharsets.UTF_8);
            // A proxied request carries the full URL in its request line, so the URI has the host
            // the app asked for.
            boolean known = exchange.getRequestURI().getPath().equals("/v1/cep/01001000")
                    && exchange.getRequestURI().getHost().equals("api.postmon.com.br");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // A length of -1 sends the 404 with no body, while the 200 declares the exact body
            // length.
            exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
            if (known) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
            // The counter rises only after the response is closed, so a waiting lookUp sees a
            // complete reply.
            lookups.incrementAndGet();
        });
        cepService.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cepService.getAddress().getPort()));
    }

    @After
    public void stopCepService() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (cepService != null) {
            cepService.stop(0);
        }
    }

    private MainActivity open(int entry) {
        MainActivity a = start(MainActivity.class, null);
        a.navigationView.getMenu().performIdentifierAction(entry, 0);
        idle();
        return a;
    }

    private static EditText field(MainActivity a, int id) {
        return (EditText) a.findViewById(id);
    }

    /**
     * Moving focus from the postal code field to the reference point field triggers the lookup.
     * The loop then waits up to 250 × 20 ms = 5 s for the counter to move. It sleeps 100 ms more
     * for the app to handle the reply and idles the main looper to run any UI updates it posted.
     * If no request arrives, it simply goes on after 5 s.
     */
    private void lookUp(MainActivity a, String cep) throws InterruptedException {
        int before = lookups.get();
        field(a, R.id.cepProfile).setText(cep);
        field(a, R.id.cepProfile).requestFocus();
        field(a, R.id.referencePoint).requestFocus();
        for (int i = 0; i < 250 && lookups.get() == before; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        idle();
    }

    @Test
    public void leavingThePostalCodeFillsTheAddressWhenTheServiceKnowsIt() throws Exception {
        startCepService();
        MainActivity a = open(R.id.nav_profile);
        assertEquals("Rider", field(a, R.id.nameProfile).getText().toString());
        assertEquals("rider@localhost", field(a, R.id.emailProfile).getText().toString());

        field(a, R.id.addressProfile).setText("Rua A");
        field(a, R.id.number).setText("10");
        // The server answers 404 for this code, so the typed address and number are left as they
        // were.
        lookUp(a, "99999999");
        assertEquals("Rua A", field(a, R.id.addressProfile).getText().toString());
        assertEquals("10", field(a, R.id.number).getText().toString());

        field(a, R.id.additionalInformations).setText("apt 1");
        // A known code fills the street, district, city and state, and clears the number and
        // additional information typed earlier.
        lookUp(a, "01001000");
        assertEquals("Praça da Sé", field(a, R.id.addressProfile).getText().toString());
        assertEquals("Sé", field(a, R.id.district).getText().toString());
        assertEquals("São Paulo", field(a, R.id.county).getText().toString());
        assertEquals("SP", field(a, R.id.state).getText().toString());
        assertEquals("", field(a, R.id.number).getText().toString());
        assertEquals("", field(a, R.id.additionalInformations).getText().toString());
    }

    @Test
    public void theProfileIsSavedAndLoadedAgain() {
        MainActivity a = open(R.id.nav_profile);
        field(a, R.id.cepProfile).setText("01001000");
        field(a, R.id.addressProfile).setText("Praça da Sé");
        field(a, R.id.number).setText("100");
        field(a, R.id.state).setText("SP");
        a.findViewById(R.id.save).performClick();
        idle();
        // The save button writes the form to profiles/<USER>, and reopening the screen reads it
        // back into the fields.
        Profile stored = read("profiles/" + USER).getValue(Profile.class);
        assertEquals("Praça da Sé", stored.getAddressProfile());
        assertEquals("100", stored.getNumber());

        a = open(R.id.nav_profile);
        assertEquals("01001000", field(a, R.id.cepProfile).getText().toString());
        assertEquals("100", field(a, R.id.number).getText().toString());
        assertEquals("SP", field(a, R.id.state).getText().toString());
    }

    @Test
    public void theFaqRowsOpenAndClose() {
        MainActivity a = open(R.id.nav_about);

        RecyclerView rows = (RecyclerView) a.findViewById(R.id.rvAbout);
        // Six rows; the row at child 1 holds the km question, and each click on it toggles its
        // answer between gone and visible.
        assertEquals(6, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(1);
        assertEquals("Which items are tracked by km?", ((TextView) row.findViewById(R.id.question)).getText().toString());
        TextView answer = (TextView) row.findViewById(R.id.answer);
        assertEquals(View.GONE, answer.getVisibility());
        row.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(answer.getText().toString().startsWith("Oil change, brake fluid and oil of primary."));
        row.performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }
}
