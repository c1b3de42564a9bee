/*
 * Stand-in for the sign-in and leaderboard service (the phone's game services), which cannot be had
 * here. Signing in succeeds at once for the local player; scores are kept in memory, the best one
 * per leaderboard, and only while signed in.
 */
package com.raldavik.mkenin.spikeball.standin;

import java.util.HashMap;
import java.util.Map;

public class SignInService {

    private final Map<String, Long> bestScores = new HashMap<>();

    private boolean signedIn;

    public void signIn(Runnable onSignedIn) {
        signedIn = true;
        onSignedIn.run();
    }

    public void submitScore(String leaderboardId, long score) {
        if (signedIn) {
            bestScores.merge(leaderboardId, score, Math::max);
        }
    }
}
