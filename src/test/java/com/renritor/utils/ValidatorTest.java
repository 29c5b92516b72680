/*
 * Tests of Validator's booking cut-offs and unit price, with the clock set through the base
 * class's atHalfPast.
 */
package com.renritor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renritor.AppTestBase;

import org.junit.Test;

public class ValidatorTest extends AppTestBase {

    @Test
    public void todaysBookingClosesAfterEachMealsCutOffHour() {
        Validator validator = new Validator(app);
        // Each meal code with its last open hour: BF at 7:30 is allowed and at 8:30 closed, and LC
        // and DN work the same way at 11 and 17.
        String[][] cutOffs = {{"BF", "7"}, {"LC", "11"}, {"DN", "17"}};
        for (String[] meal : cutOffs) {
            int hour = Integer.parseInt(meal[1]);
            atHalfPast(hour);
            assertTrue(meal[0], validator.isAllowed(meal[0], today(0)));
            atHalfPast(hour + 1);
            assertFalse(meal[0], validator.isAllowed(meal[0], today(0)));
        }
    }

    @Test
    public void aLaterDayIsOpenAndAnEarlierDayClosed() {
        Validator validator = new Validator(app);
        // At 22:30 tomorrow's breakfast is still open, while yesterday's dinner is closed.
        atHalfPast(22);
        assertTrue(validator.isAllowed("BF", today(1)));
        assertFalse(validator.isAllowed("DN", today(-1)));
    }

    @Test
    public void unitPriceIsTheOfferPriceTheSinglePriceForOneOrThePrice() {
        Validator validator = new Validator(app);
        // getPrice takes type, price, single price, offer price and quantity. An Offer gives 45
        // whatever the quantity, a Regular with a single price gives 50 for one and 40 for two,
        // and a Combo with no other prices gives 80.
        assertEquals(45, validator.getPrice("Offer", "60", "", "45", "3"));
        assertEquals(50, validator.getPrice("Regular", "40", "50", "", "1"));
        assertEquals(40, validator.getPrice("Regular", "40", "50", "", "2"));
        assertEquals(80, validator.getPrice("Combo", "80", "", "", "1"));
    }
}
