/*
 * Stand-in for ML Kit's FirebaseLanguageIdentification (firebase-ml-natural-language), which the
 * registry does not serve: a small identifier working on writing systems, letters particular to a
 * language and common words. It answers a BCP-47 code, or "und" when it cannot tell.
 */
package com.google.firebase.ml.naturallanguage.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Guesses the language from the text itself. Letters are counted by Unicode script, and a
 * non-Latin script that outnumbers the Latin letters decides the language. Otherwise eight
 * Latin-script languages are scored by their common words and their own letters. ML Kit's
 * identifier instead uses a trained model over many more languages.
 */
public class FirebaseLanguageIdentification {

    private static final String UNDETERMINED_LANGUAGE_CODE = "und";

    private static final String[] LATIN_CODES = {"en", "fr", "de", "es", "it", "pt", "nl", "pl"};
    private static final String[] LATIN_WORDS = {
            "the and is are of to in that it you this for with was have not what how can",
            "le la les et est un une des du pas que qui dans pour sur avec je vous nous ce",
            "der die das und ist nicht ein eine ich sie wir mit auf für den dem zu von",
            "el la los las y es un una que de en no por para con se lo como está",
            "il la le gli e è un una che di non per con sono si come questo",
            "o a os as e é um uma que de não para com em se do da está",
            "de het een en is niet dat van ik je we met op voor zijn",
            "i w z na nie jest to się że do jak co ten ta tak czy"};
    private static final String[] LATIN_LETTERS = {"", "çœèêëàâîôû", "ßäöü", "ñ¿¡", "", "ãõ", "ĳ", "ąćęłńśźż"};
    private static final Set<String>[] WORD_SETS = wordSets();

    @SuppressWarnings("unchecked")
    private static Set<String>[] wordSets() {
        Set<String>[] sets = new Set[LATIN_WORDS.length];
        for (int i = 0; i < LATIN_WORDS.length; i++) {
            sets[i] = new HashSet<>(Arrays.asList(LATIN_WORDS[i].split(" ")));
        }
        return sets;
    }

    /** The language of the text, as a completed task. */
    public Task<String> identifyLanguage(String text) {
        // The task comes back already complete, whereas ML Kit runs identification in the
        // background and completes its task later.
        return Tasks.forResult(identify(text == null ? "" : text));
    }

    private static String identify(String text) {
        int latin = 0, kana = 0, han = 0, hangul = 0, cyrillic = 0, greek = 0, arabic = 0, hebrew = 0, thai = 0, devanagari = 0;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            if (!Character.isLetter(c)) continue;
            Character.UnicodeScript script = Character.UnicodeScript.of(c);
            switch (script) {
                case LATIN: latin++; break;
                case HIRAGANA: case KATAKANA: kana++; break;
                case HAN: han++; break;
                case HANGUL: hangul++; break;
                case CYRILLIC: cyrillic++; break;
                case GREEK: greek++; break;
                case ARABIC: arabic++; break;
                case HEBREW: hebrew++; break;
                case THAI: thai++; break;
                case DEVANAGARI: devanagari++; break;
                default: break;
            }
        }
        int other = Math.max(Math.max(Math.max(kana + han, hangul), Math.max(cyrillic, greek)),
                Math.max(Math.max(arabic, hebrew), Math.max(thai, devanagari)));
        if (other == 0 && latin == 0) return UNDETERMINED_LANGUAGE_CODE;
        if (other > latin) {
            if (other == kana + han) return kana > 0 ? "ja" : "zh";
            if (other == hangul) return "ko";
            if (other == cyrillic) return "ru";
            if (other == greek) return "el";
            if (other == arabic) return "ar";
            if (other == hebrew) return "he";
            return other == thai ? "th" : "hi";
        }
        return identifyLatin(text.toLowerCase(Locale.ROOT));
    }

    /** Scores each language by its common words and its own letters; a tie is undetermined. */
    private static String identifyLatin(String text) {
        int[] scores = new int[LATIN_CODES.length];
        for (String word : text.split("[^\\p{L}¿¡]+")) {
            for (int i = 0; i < LATIN_CODES.length; i++) {
                if (WORD_SETS[i].contains(word)) scores[i] += 2;
            }
        }
        for (int i = 0; i < text.length(); i++) {
            for (int l = 0; l < LATIN_CODES.length; l++) {
                if (LATIN_LETTERS[l].indexOf(text.charAt(i)) >= 0) scores[l] += 3;
            }
        }
        int best = -1, bestScore = 0;
        boolean tie = false;
        for (int i = 0; i < scores.length; i++) {
            if (scores[i] > bestScore) {
                best = i;
                bestScore = scores[i];
                tie = false;
            } else if (scores[i] == bestScore && bestScore > 0) {
                tie = true;
            }
        }
        return best < 0 || tie ? UNDETERMINED_LANGUAGE_CODE : LATIN_CODES[best];
    }
}
