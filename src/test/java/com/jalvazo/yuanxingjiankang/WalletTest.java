/*
 * Opens the wallet screen under Robolectric, checks the balance it shows, then taps the
 * cash-export button and expects the screen to finish with result code 1.
 */
package com.jalvazo.yuanxingjiankang;

import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTest {
    @Test
    public void showsTheBalanceInYuanAndExportCashReturnsOne() {
        MyWalletActivity wallet = start(MyWalletActivity.class);
        assertEquals("1000.00", ((TextView) wallet.findViewById(R.id.tv_money_left)).getText().toString());
        wallet.findViewById(R.id.btn_export_cash).performClick();
        assertEquals(1, shadowOf(wallet).getResultCode());
        assertTrue(wallet.isFinishing());
    }
}
