/*
 * Checks the image name chosen for a quality rating given as text: ratings go into half-star
 * bands, and values at or below zero or above five fall into the end images.
 */
package ca.pelbevan.stargate.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class QualityStarsTest
{
    @Test
    void eachHalfStarBandHasItsImage()
    {
        // Each row holds a rating and its expected image prefix; 1.24 and 1.25, and 4.74 and 4.75,
        // sit on either side of a point where the image changes.
        String[][] Bands = {
            {"-1", "00"}, {"0", "00"}, {"0.1", "01"}, {"1.24", "01"}, {"1.25", "01_5"}, {"1.75", "02"}, {"2.25", "02_5"},
            {"2.75", "03"}, {"3.25", "03_5"}, {"3.75", "04"}, {"4.25", "04_5"}, {"4.74", "04_5"}, {"4.75", "05"}, {"9", "05"}};
        for (String[] Band : Bands)
        {
            assertEquals(Band[1] + "_ranking_stars.png", TVMediator.instance().getQualityStarsImageName(Band[0]), Band[0]);
        }
    }
}
