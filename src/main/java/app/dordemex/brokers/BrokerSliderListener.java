/*
 * Feeds user drags on a Material Slider into the add-broker view model's UI state. It stores the
 * dragged value rounded to a multiple of ten between 0 and 100, and copies every other state field
 * unchanged.
 */
package app.dordemex.brokers;

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity;
import com.google.android.material.slider.Slider;
import java.math.BigDecimal;
import java.math.RoundingMode;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class BrokerSliderListener implements Slider.OnChangeListener {
    public final DordeMexAddBrokerActivity activity;

    public BrokerSliderListener(DordeMexAddBrokerActivity dordeMexAddBrokerActivity) {
        this.activity = dordeMexAddBrokerActivity;
    }

    @Override
    public final void onValueChange(Slider slider, float f, boolean z) {
        // z is the slider's fromUser flag, so values set from code never write back into state.
        if (z) {
            DordeMexBrokersViewModel viewModel = this.activity.getViewModel();
            Float value = f;
            MutableStateFlow<AddBrokerUiState> uiState;
            AddBrokerUiState current;
            // Round the slider value to the nearest multiple of 10, clamped to 0..100
            do {
                // Reads the current state and retries compareAndSet until no other writer changed
                // it in between, so a concurrent update is not lost. Examples: 47.0 becomes 4.7,
                // rounds HALF_UP to 5 and gives 50; 44.9 gives 40; 45.0 gives 50.
                uiState = viewModel.getUiState();
                current = uiState.getValue();
            } while (!uiState.compareAndSet(current, current.copy(current.getStep(), current.getLookup(),
                    current.getCandidates(), current.getSelected(),
                    kotlin.ranges.RangesKt.coerceIn(new BigDecimal(value.toString()).divide(new BigDecimal(10), 0, RoundingMode.HALF_UP)
                    .intValue() * 10, 0, 100), current.getAgreed(), current.getBusy(), current.getCreated(),
                    current.getAgency(), current.getExample())));
        }
    }
}
