/*
 * Registers a package named com.kakao.talk, logs a member in on the invite screen and taps the
 * KakaoTalk button, then checks that a SEND intent aimed at that package carries the invitation
 * wording in its text.
 */
package com.mivedor.hotplace.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Inviting friends: the server's invitation for the member, shared through KakaoTalk. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest extends AppTest {

    @Test
    public void inviteSharesTheMembersInvitationToKakaoTalk() throws Exception {
        PackageInfo talk = new PackageInfo();
        talk.packageName = "com.kakao.talk";
        // Registers the package that the sent intent is later asserted to target.
        Shadows.shadowOf(app.getPackageManager()).installPackage(talk);
        Activity screen = Robolectric.buildActivity(ActInviteFriends.class).setup().get();
        logInWithTask(screen);
        // Runs 50 ms of main-looper time, so work posted after the log-in has run before the
        // button is tapped.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        screen.findViewById(R.id.inviteKakao).performClick();
        Intent sent = await(() -> Shadows.shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.kakao.talk", sent.getPackage());
        // The whole text extra is the failure message, so a failed check shows what was actually
        // sent.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("맛집탐험가님이 핫플레이스에 초대했어요."));
    }
}
