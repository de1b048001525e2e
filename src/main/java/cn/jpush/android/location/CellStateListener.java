/*
 * Forwards telephony callbacks into one CellLocator: a cell change clears its loaded flag so the
 * next getter re-reads, and a signal change stores the raw strength.
 */
package cn.jpush.android.location;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

final class CellStateListener extends PhoneStateListener {

    CellStateListener(CellLocator celllocator) {
        locator = celllocator;
    }

    @Override
    public final void onCellLocationChanged(CellLocation celllocation) {
        locator.loaded = false;
    }

    @Override
    public final void onSignalStrengthChanged(int i) {
        locator.signalStrength = i;
    }

    final CellLocator locator;

}
