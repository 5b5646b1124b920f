/*
 * Interface for text widgets that accept a font weight. It publishes the weights 400 to 700 both
 * as interface constants and as fields of FontWeightValues, whose one INSTANCE is exposed as
 * FONT_WEIGHTS.
 */
package us.zoom.prism.text;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

public interface ZMPrismText {
    int WEIGHT_NORMAL = 400;
    int WEIGHT_MEDIUM = 500;
    int WEIGHT_SEMI_BOLD = 600;
    int WEIGHT_BOLD = 700;


    final class FontWeightValues {
        public static final int WEIGHT_NORMAL = 400;
        public static final int WEIGHT_MEDIUM = 500;
        public static final int WEIGHT_SEMI_BOLD = 600;
        public static final int WEIGHT_BOLD = 700;

        public static final FontWeightValues INSTANCE = new FontWeightValues();

        private FontWeightValues() {
        }
    }

    FontWeightValues FONT_WEIGHTS = FontWeightValues.INSTANCE;


    /**
     * Sets the font weight, e.g. {@code WEIGHT_SEMI_BOLD}.
     *
     * @param weight the font weight to set
     */
    void setFontWeight(@FontWeight int weight);

    /**
     * Source-retained marker for the weight parameter; with no listed values it documents the
     * parameter without limiting which ints are accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    @interface FontWeight {
    }
}
