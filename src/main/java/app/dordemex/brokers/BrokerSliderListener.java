package app.dordemex.brokers;

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity;
import com.google.android.material.slider.Slider;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Snaps slider moves made by the user to steps of 10 within 0..100 and stores the result in the UI
 * state.
 */
public final class BrokerSliderListener {
    public final DordeMexAddBrokerActivity activity;

    public BrokerSliderListener(DordeMexAddBrokerActivity dordeMexAddBrokerActivity) {
        this.activity = dordeMexAddBrokerActivity;
    }

    public final void onSliderChanged(com.google.android.material.slider.Slider baseSlider, float f, boolean z) {
        Slider source = (Slider) baseSlider;
        int i = DordeMexAddBrokerActivity.DEFAULT_POSITION;
        // Only moves made by the user are handled, so changes set from code don't write state
        // back.
        if (z) {
            DordeMexBrokersViewModel viewModel = this.activity.getViewModel();
            Float value = f;
            kotlinx.coroutines.flow.MutableStateFlow uiState;
            Object current;
            // Round the slider value to the nearest multiple of 10, clamped to 0..100
            do {
                uiState = viewModel.uiState;
            } while (!uiState.h(current = uiState.getValue(),
                    AddBrokerUiState.copy$default((AddBrokerUiState) current, null, null, null, null,
                    kotlin.ranges.RangesKt.coerceIn(new BigDecimal(value.toString()).divide(new BigDecimal(10), 0, RoundingMode.HALF_UP)
                    .intValue() * 10, 0, 100), false, false, null, null, 1007)));
        }
    }
}
