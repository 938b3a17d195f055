// Stand-in for the C++ game's side of NativeUtils: the game's library implements its native
// callbacks; here they are counted, so a run or a test can see what the game was told.
package stubs;

import com.qualedex.utils.NativeUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeUtils.class)
public class GameSide {
    public static int admCompleted;
    public static int videoPlayed;

    @Implementation
    protected static void notifyOnAdmCompleted() {
        admCompleted++;
        System.out.println("[game] told: interstitial flow completed");
    }

    @Implementation
    protected static void onVideoPlayed() {
        videoPlayed++;
        System.out.println("[game] told: video played, reward granted");
    }
}
