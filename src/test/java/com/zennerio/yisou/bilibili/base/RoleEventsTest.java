/*
 * Tests the analytics events the activity logs when the game script reports role events: creating
 * a role (8), levelling up (21) and a tutorial step (38). The events are read back from the log
 * through logged, by tag.
 */
package com.zennerio.yisou.bilibili.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoleEventsTest extends AppTest {

    /**
     * Builds the player JSON the role interfaces take; only the level changes between calls.
     */
    private static String player(int level) {
        return "{\"playerId\":\"p7\",\"playerName\":\"Ann\",\"serverId\":\"s1\",\"serverName\":\"One\",\"playerLevel\":" + level + "}";
    }

    @Test
    public void createRoleSendsCharacterCreatedAndSignUp() {
        host.script("8", player(1));

        String adbrix = logged("AdBrixRm");
        assertTrue(adbrix.contains("characterCreated"));
        assertTrue(adbrix.contains("\"playerId\":\"p7\""));
        assertTrue(logged("KakaoAdTracker").contains("sendEvent SignUp"));
    }

    @Test
    public void levelUpIsSentAtMultiplesOfFiveOnly() {
        // Level 12 is not a multiple of 5, so nothing is sent; level 10 is, and it is sent with
        // its level.
        host.script("21", player(12));
        assertFalse(logged("AdBrixRm").contains("levelAchieved"));
        host.script("21", player(10));
        assertTrue(logged("AdBrixRm").contains("levelAchieved [{\"level\":10}]"));
    }

    @Test
    public void tutorialCompleteIsSentForBuriedType5() {
        // buriedType is given as a string; "3" sends nothing and only "5" sends tutorialComplete
        // with isSkip true.
        host.script("38", "{\"buriedType\":\"3\"}");
        assertFalse(logged("AdBrixRm").contains("tutorialComplete"));
        host.script("38", "{\"buriedType\":\"5\"}");
        assertTrue(logged("AdBrixRm").contains("tutorialComplete [{\"isSkip\":true"));
    }

    @Test
    public void unparsablePlayerDataIsReportedAndSendsNothing() {
        host.script("8", "{oops");
        assertFalse(logged("AdBrixRm").contains("characterCreated"));
        assertTrue(logged("MainActivity").contains("玩家数据json转换格式错误：{oops"));
        // Bad player data sends no event and no answer under 101; it is only logged under the
        // MainActivity tag.
        assertEquals(0, host.sent("101").size());
    }
}
