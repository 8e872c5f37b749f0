/*
 * Checks the "2" login on "100" and the "1" logout. Signing in twice with Facebook gives the same
 * uid, an anonymous login gives its own uid, and the uid reaches AdBrixRm. Empty or unknown types
 * answer success=false with "unknown login type" and no uid.
 */
package com.zennerio.yisou.bilibili.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void loginAnswers100WithAStableUidAndLogoutSignsOut() throws Exception {
        host.script("2", "facebook");
        // await is needed because Firebase completes the sign-in asynchronously.
        JSONObject first = new JSONObject(host.await("100"));
        assertTrue(first.getBoolean("success"));
        assertFalse(first.getBoolean("isAnonymous"));
        assertNotNull(first.getString("token"));
        String uid = first.getString("uid");
        assertTrue(logged("AdBrixRm").contains("login [\"" + uid + "\"]"));

        host.script("2", "facebook");
        // The second answer is read by index 1, so it is taken from the sent list in the order of
        // the answers.
        assertEquals(uid, new JSONObject(host.sent("100").get(1)).getString("uid"));
        host.script("2", "anonymous");
        JSONObject anonymous = new JSONObject(host.sent("100").get(2));
        assertTrue(anonymous.getBoolean("isAnonymous"));
        // The anonymous account must not reuse the Facebook user's uid.
        assertFalse(uid.equals(anonymous.getString("uid")));

        host.script("1", "");
        // "1" signs Firebase out, so there is no current user afterwards.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(logged("AdBrixRm").contains("logout"));
    }

    @Test
    public void loginWithAnEmptyOrUnknownTypeAnswersFailure() throws Exception {
        // An empty type takes the same unknown-type path as "twitter".
        host.script("2", "");
        host.script("2", "twitter");

        for (String answer : host.sent("100")) {
            JSONObject result = new JSONObject(answer);
            assertFalse(result.getBoolean("success"));
            assertTrue(result.getString("errorMsg").startsWith("unknown login type"));
            // The failure JSON has no uid key, as null fields are not written.
            assertFalse(result.has("uid"));
        }
        // Each failing call answers exactly once.
        assertEquals(2, host.sent("100").size());
        assertTrue(logged("MainActivity").contains("unknown login type: twitter"));
    }
}
