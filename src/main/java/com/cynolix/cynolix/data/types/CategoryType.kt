/*
 * Enumerates the content categories, each pairing a numeric id with a title string, three icon
 * variants (green, yellow, light) and a description string, all as Android resource ids. The
 * companion's list gives the categories in id order, and getById walks that list to turn a stored
 * or received numeric id back into its entry. Callers resolve the resource ids through a Context
 * themselves; the enum holds only the integers.
 */
package com.cynolix.cynolix.data.types

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import com.cynolix.cynolix.R

enum class CategoryType(
    val id: Int,
    @StringRes
    val title: Int,
    @DrawableRes
    val iconGreenId: Int,
    @DrawableRes
    val iconYellowId: Int,
    @StringRes
    val descriptionId: Int,
    @DrawableRes
    val iconLightId: Int
) {
    /**
     * Each id equals the entry's ordinal, running from 0 here to 22 at NAVIGATING_CHANGE, and the
     * resource names share that number, so a new entry should take the next id and keep it unique,
     * since getById returns only the first match.
     */
    GET_STARTED(0, R.string.title_category_0, R.drawable.category_icon_0, R.drawable.icon_category_0_yellow, R.string.category_desc_get_started, R.drawable.icon_category_light_0),
    RELAX(1, R.string.title_category_1, R.drawable.category_icon_1, R.drawable.icon_category_1_yellow, R.string.category_desc_relax, R.drawable.icon_category_light_1),
    SELF_CARE(2, R.string.title_category_2, R.drawable.category_icon_2, R.drawable.icon_category_2_yellow, R.string.category_desc_self_care, R.drawable.icon_category_light_2),
    STRESS(3, R.string.title_category_3, R.drawable.category_icon_3, R.drawable.icon_category_3_yellow, R.string.category_desc_stress, R.drawable.icon_category_light_3),
    CONFIDENCE(4, R.string.title_category_4, R.drawable.category_icon_4, R.drawable.icon_category_4_yellow, R.string.category_desc_confidence, R.drawable.icon_category_light_4),
    FOCUS(5, R.string.title_category_5, R.drawable.category_icon_5, R.drawable.icon_category_5_yellow, R.string.category_desc_focus, R.drawable.icon_category_light_5),
    RELATIONSHIPS(6, R.string.title_category_6, R.drawable.category_icon_6, R.drawable.icon_category_6_yellow, R.string.category_desc_relationships, R.drawable.icon_category_light_6),
    FEAR_AND_ANXIETY(7, R.string.title_category_7, R.drawable.category_icon_7, R.drawable.icon_category_7_yellow, R.string.category_desc_fear_and_anxiety, R.drawable.icon_category_light_7),
    SLEEP(8, R.string.title_category_8, R.drawable.category_icon_8, R.drawable.icon_category_8_yellow, R.string.category_desc_sleep, R.drawable.icon_category_light_8),
    GRATITUDE(9, R.string.title_category_9, R.drawable.category_icon_9, R.drawable.icon_category_9_yellow, R.string.category_desc_gratitude, R.drawable.icon_category_light_9),
    TRUST(10, R.string.title_category_10, R.drawable.category_icon_10, R.drawable.icon_category_10_yellow, R.string.category_desc_trust, R.drawable.icon_category_light_10),
    ANGER(11, R.string.title_category_11, R.drawable.category_icon_11, R.drawable.icon_category_11_yellow, R.string.category_desc_anger, R.drawable.icon_category_light_11),
    MINI_MEDITATIONS(12, R.string.title_category_12, R.drawable.category_icon_12, R.drawable.icon_category_12_yellow, R.string.category_desc_mini_meditations, R.drawable.icon_category_light_12),
    MASTERS(13, R.string.title_category_13, R.drawable.category_icon_13, R.drawable.icon_category_13_yellow, R.string.category_desc_masters, R.drawable.icon_category_light_13),
    CHAKRAS(14, R.string.title_category_14, R.drawable.category_icon_14, R.drawable.icon_category_14_yellow, R.string.category_desc_chakras, R.drawable.icon_category_light_14),
    PEACE(15, R.string.title_category_15, R.drawable.category_icon_15, R.drawable.icon_category_15_yellow, R.string.category_desc_peace, R.drawable.icon_category_light_15),
    CLARITY(16, R.string.title_category_16, R.drawable.category_icon_16, R.drawable.icon_category_16_yellow, R.string.category_desc_clarity, R.drawable.icon_category_light_16),
    FORGIVENESS(17, R.string.title_category_17, R.drawable.category_icon_17, R.drawable.icon_category_17_yellow, R.string.category_desc_forgiveness, R.drawable.icon_category_light_17),
    ENERGY_AND_WELLNESS(18, R.string.title_category_18, R.drawable.category_icon_18, R.drawable.icon_category_18_yellow, R.string.category_desc_energy_and_wellness, R.drawable.icon_category_light_18),
    MINDFULNESS(19, R.string.title_category_19, R.drawable.category_icon_19, R.drawable.icon_category_19_yellow, R.string.category_desc_mindfulness, R.drawable.icon_category_light_19),
    LOVE_COMPASSION(20, R.string.title_category_20, R.drawable.category_icon_20, R.drawable.icon_category_20_yellow, R.string.category_desc_love_compassion, R.drawable.icon_category_light_20),
    HAPPINESS(21, R.string.title_category_21, R.drawable.category_icon_21, R.drawable.icon_category_21_yellow, R.string.category_desc_happiness, R.drawable.icon_category_light_21),
    NAVIGATING_CHANGE(22, R.string.title_category_22, R.drawable.category_icon_22, R.drawable.icon_category_22_yellow, R.string.category_desc_navigation_change, R.drawable.icon_category_light_22);

    companion object {
        /**
         * Scans list for the first entry whose id matches, so getById(8) returns SLEEP; an id
         * outside 0..22, such as -1 or 23, finds no match, and first throws NoSuchElementException
         * instead of returning null.
         */
        fun getById(id: Int) = list.first { it.id == id }

        /**
         * A getter rather than a stored value, so every read, including each getById call, builds
         * a fresh list of all 23 entries; it names them in declaration order, which is also
         * ascending id order.
         */
        val list: List<CategoryType>
            get() = listOf(
                GET_STARTED,
                RELAX,
                SELF_CARE,
                STRESS,
                CONFIDENCE,
                FOCUS,
                RELATIONSHIPS,
                FEAR_AND_ANXIETY,
                SLEEP,
                GRATITUDE,
                TRUST,
                ANGER,
                MINI_MEDITATIONS,
                MASTERS,
                CHAKRAS,
                PEACE,
                CLARITY,
                FORGIVENESS,
                ENERGY_AND_WELLNESS,
                MINDFULNESS,
                LOVE_COMPASSION,
                HAPPINESS,
                NAVIGATING_CHANGE,
            )
    }
}
