/*
 * Holds each lesson's sound clips, indexed like DataProvider's lessons, and hands them out whole
 * or as a count. getAudioResources and getLessonSize index the table directly and throw on a bad
 * lesson number. getPlaylist checks the range first and returns an empty list instead. The arrays
 * handed out are the table's own, and an AudioPlayer built from one plays clip i for page i.
 */
package caltavex.com.learnpunjabi;

/**
 * Raw sound ids of each lesson, one per page and in page order, indexed by the same lesson
 * numbers as DataProvider.
 */
public class LessonData {

    /**
     * Indexed as AUDIO[lesson][page]: 35 letter clips, 10 number clips, 8 for each vowel-sign
     * lesson and 10 colour clips, the same counts as DataProvider's pages. Index i holds the clip
     * for page i, so the ids must stay in page order.
     */
    private static final int[][] AUDIO = {
        // 0 letters
        {
            R.raw.letters_01, R.raw.letters_02, R.raw.letters_03, R.raw.letters_04, R.raw.letters_05,
            R.raw.letters_06, R.raw.letters_07, R.raw.letters_08, R.raw.letters_09, R.raw.letters_10,
            R.raw.letters_11, R.raw.letters_12, R.raw.letters_13, R.raw.letters_14, R.raw.letters_15,
            R.raw.letters_16, R.raw.letters_17, R.raw.letters_18, R.raw.letters_19, R.raw.letters_20,
            R.raw.letters_21, R.raw.letters_22, R.raw.letters_23, R.raw.letters_24, R.raw.letters_25,
            R.raw.letters_26, R.raw.letters_27, R.raw.letters_28, R.raw.letters_29, R.raw.letters_30,
            R.raw.letters_31, R.raw.letters_32, R.raw.letters_33, R.raw.letters_34, R.raw.letters_35
        },
        // 1 numbers
        {
            R.raw.numbers_01, R.raw.numbers_02, R.raw.numbers_03, R.raw.numbers_04, R.raw.numbers_05,
            R.raw.numbers_06, R.raw.numbers_07, R.raw.numbers_08, R.raw.numbers_09, R.raw.numbers_10
        },
        // 2 mukta
        {
            R.raw.mukta_01, R.raw.mukta_02, R.raw.mukta_03, R.raw.mukta_04, R.raw.mukta_05,
            R.raw.mukta_06, R.raw.mukta_07, R.raw.mukta_08
        },
        // 3 kanna
        {
            R.raw.kanna_01, R.raw.kanna_02, R.raw.kanna_03, R.raw.kanna_04, R.raw.kanna_05,
            R.raw.kanna_06, R.raw.kanna_07, R.raw.kanna_08
        },
        // 4 sihari
        {
            R.raw.sihari_01, R.raw.sihari_02, R.raw.sihari_03, R.raw.sihari_04, R.raw.sihari_05,
            R.raw.sihari_06, R.raw.sihari_07, R.raw.sihari_08
        },
        // 5 bihari
        {
            R.raw.bihari_01, R.raw.bihari_02, R.raw.bihari_03, R.raw.bihari_04, R.raw.bihari_05,
            R.raw.bihari_06, R.raw.bihari_07, R.raw.bihari_08
        },
        // 6 onkar
        {
            R.raw.onkar_01, R.raw.onkar_02, R.raw.onkar_03, R.raw.onkar_04, R.raw.onkar_05,
            R.raw.onkar_06, R.raw.onkar_07, R.raw.onkar_08
        },
        // 7 dulankar
        {
            R.raw.dulankar_01, R.raw.dulankar_02, R.raw.dulankar_03, R.raw.dulankar_04, R.raw.dulankar_05,
            R.raw.dulankar_06, R.raw.dulankar_07, R.raw.dulankar_08
        },
        // 8 lawan
        {
            R.raw.lawan_01, R.raw.lawan_02, R.raw.lawan_03, R.raw.lawan_04, R.raw.lawan_05,
            R.raw.lawan_06, R.raw.lawan_07, R.raw.lawan_08
        },
        // 9 dulawan
        {
            R.raw.dulawan_01, R.raw.dulawan_02, R.raw.dulawan_03, R.raw.dulawan_04, R.raw.dulawan_05,
            R.raw.dulawan_06, R.raw.dulawan_07, R.raw.dulawan_08
        },
        // 10 hora
        {
            R.raw.hora_01, R.raw.hora_02, R.raw.hora_03, R.raw.hora_04, R.raw.hora_05,
            R.raw.hora_06, R.raw.hora_07, R.raw.hora_08
        },
        // 11 kannora
        {
            R.raw.kannora_01, R.raw.kannora_02, R.raw.kannora_03, R.raw.kannora_04, R.raw.kannora_05,
            R.raw.kannora_06, R.raw.kannora_07, R.raw.kannora_08
        },
        // 12 bindi
        {
            R.raw.bindi_01, R.raw.bindi_02, R.raw.bindi_03, R.raw.bindi_04, R.raw.bindi_05,
            R.raw.bindi_06, R.raw.bindi_07, R.raw.bindi_08
        },
        // 13 tippi
        {
            R.raw.tippi_01, R.raw.tippi_02, R.raw.tippi_03, R.raw.tippi_04, R.raw.tippi_05,
            R.raw.tippi_06, R.raw.tippi_07, R.raw.tippi_08
        },
        // 14 adhak
        {
            R.raw.adhak_01, R.raw.adhak_02, R.raw.adhak_03, R.raw.adhak_04, R.raw.adhak_05,
            R.raw.adhak_06, R.raw.adhak_07, R.raw.adhak_08
        },
        // 15 colors
        {
            R.raw.colors_01, R.raw.colors_02, R.raw.colors_03, R.raw.colors_04, R.raw.colors_05,
            R.raw.colors_06, R.raw.colors_07, R.raw.colors_08, R.raw.colors_09, R.raw.colors_10
        }
    };

    /**
     * Hands out the table's own array, not a copy. A lesson outside 0 to 15 throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[] getAudioResources(int lesson) {
        return AUDIO[lesson];
    }

    /**
     * Equals the page count of the same lesson in DataProvider, for example 8 for lesson 2 and 35
     * for lesson 0. Like getAudioResources, it throws on a bad lesson number.
     */
    public int getLessonSize(int lesson) {
        return AUDIO[lesson].length;
    }

    /**
     * Gives the same result as getAudioResources for 0 to 15. For 16 or -1 it returns a
     * zero-length list instead of throwing.
     */
    public int[] getPlaylist(int index) {
        if (index < 0 || index >= AUDIO.length) {
            // Returns a fresh empty array each time, handling out-of-range numbers the same way
            // DataProvider.getPages does.
            return new int[0];
        }
        return getAudioResources(index);
    }
}
