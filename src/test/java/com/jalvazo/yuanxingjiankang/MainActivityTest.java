/*
 * Drives the launcher screen with two arrays paired by index. Each button's click must launch the
 * screen class at the same index. That screen is then started from the launched intent and must
 * still be open after the wait.
 */
package com.jalvazo.yuanxingjiankang;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class MainActivityTest extends AppTest {
    /** Job 1: the launcher opens with nothing else; each of its five buttons opens its screen. */
    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = start(MainActivity.class);
        assertNull(started(main));
        // The button ids and screen classes are parallel arrays, so a button added here needs its
        // screen at the same index. Otherwise every later pair is checked against the wrong class.
        int[] buttons = {R.id.btn_shopping_car, R.id.btn_order, R.id.btn_address, R.id.btn_health, R.id.btn_wallet};
        Class<?>[] screens = {ShoppingCarActivity.class, MyOrderActivity.class, MyAddressActivity.class,
                MyHealthActivity.class, MyWalletActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent intent = started(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) screens[i], intent);
            await(() -> true);
            // The simple class name is the failure message, so a failing assert shows which screen
            // closed itself.
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
    }
}
