/*
 * Drives the test instance of SocialSeatManager directly: a reset, lookups with no seats, then
 * setSeats with seats at positions 0, 2 and 5, an update, and a second setSeats. Seat 0 is taken
 * as the host, and the list always has 8 entries. isFirst and isLast follow earnCoin among the
 * seated users: 30 against 10 marks seat 2 first and seat 5 last, and the host's 0 never makes it
 * last. After seat 5 rises to 50 the two marks swap.
 */
package com.lormedex.calridex.live.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormedex.calridex.live.model.SocialAnchorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The local seat model: lookups before any seats, the host apart, lock kept, first/last earner. */
@RunWith(RobolectricTestRunner.class)
public class SocialSeatManagerTest {

    /**
     * Builds an occupied seat that is playing with its voice open; earnCoin is given as a string
     * such as "30".
     */
    private static SocialAnchorInfo seat(int position, String mid, String earned) {
        SocialAnchorInfo seat = SocialAnchorInfo.generateEmptyBean(position);
        seat.mid = mid;
        seat.isPlaying = true;
        seat.isOpenVoice = true;
        seat.earnCoin = earned;
        return seat;
    }

    @Test
    public void seatsAreNumberedKeepTheirLockAndMarkTheEarners() {
        // Resetting before getInstance(true) keeps seat state from another test out of this one.
        SocialSeatManager.resetInstance(true);
        SocialSeatManager seats = SocialSeatManager.getInstance(true);
        // With no seats set, a lookup returns position -1 and the user is not playing.
        assertEquals(-1, seats.getPositionByMid("7"));
        assertFalse(seats.isUserPlaying("7"));

        seats.setSeats(new ArrayList<>(Arrays.asList(seat(0, "1", "0"), seat(2, "7", "30"), seat(5, "8", "10"))));
        assertEquals("1", seats.getHost().mid);
        // Only three seats were given, yet the list has 8 entries, so the missing positions are
        // filled with empty seats.
        assertEquals(8, seats.getSeatList().size());
        assertEquals(2, seats.getPositionByMid("7"));
        assertTrue(seats.getSeat(2).isFirst);
        assertTrue(seats.getSeat(5).isLast);
        // Updating one seat recomputes the marks: 50 now beats 30, so seat 5 is first and seat 2
        // is last.
        seats.updateSeat(seat(5, "8", "50"));
        assertTrue(seats.getSeat(5).isFirst);
        assertFalse(seats.getSeat(2).isFirst);
        assertTrue(seats.getSeat(2).isLast);

        // The lock is set on the seat object itself; the next setSeats leaves seat 3 out and still
        // keeps its lock.
        seats.getSeat(3).isLock = true;
        seats.setSeats(new ArrayList<>(Arrays.asList(seat(0, "1", "0"), seat(2, "7", "30"))));
        assertTrue(seats.getSeat(3).isLock);
        assertTrue(seats.isSeatPlaying("7"));
        assertTrue(seats.isVoiceOpen(2, "7"));
    }
}
