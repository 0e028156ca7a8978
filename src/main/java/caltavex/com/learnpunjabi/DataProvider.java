/*
 * Serves the text of each lesson's pages from one fixed table, chosen by lesson number. getPages
 * hands back a lesson's whole page list, which PageAdapter shows one page per pager position.
 * PageAdapter reads elements 0 to 2 as text and a fourth element, when present, as a colour. The
 * lesson numbers and page order line up with LessonData's sound table, so page i of lesson n goes
 * with clip i of lesson n. Adding or reordering a page in one table but not the other pairs text
 * with the wrong sound. A lesson number out of range gives an empty list, not an exception.
 */
package caltavex.com.learnpunjabi;

/**
 * Lesson text shown on the pager pages. Each page is {gurmukhi, romanisation, english}; the
 * colour pages (lesson 15) add the colour as "#RRGGBB". Lessons: 0 letters, 1 numbers,
 * 2 to 14 words with the vowel signs mukta, kanna, sihari, bihari, onkar, dulankar, lawan,
 * dulawan, hora, kanaura, bindi, tippi and adhak, 15 colours.
 */
public class DataProvider {

    /**
     * Indexed as LESSONS[lesson][page][field]. The array is jagged: letters have 35 pages, numbers
     * 10, each vowel-sign lesson 8 and colours 10, and these counts equal LessonData's clip counts
     * lesson by lesson. Every page needs at least three fields, because PageAdapter reads item[0],
     * item[1] and item[2] unconditionally. Only colour pages have a fourth field, which must be a
     * string Color.parseColor accepts, such as "#FFA500", or building that page throws
     * IllegalArgumentException. Field order is fixed: element 0 goes to the gurmukhi view, 1 to
     * the roman view and 2 to the english view.
     */
    private static final String[][][] LESSONS = {
        // 0 Letters
        {
            {"ੳ", "ūṛā", "Letter Oora (u, o)"},
            {"ਅ", "aiṛā", "Letter Aira (a)"},
            {"ੲ", "īṛī", "Letter Eeri (i, e)"},
            {"ਸ", "sassā", "Letter Sassa (s)"},
            {"ਹ", "hāhā", "Letter Haha (h)"},
            {"ਕ", "kakkā", "Letter Kakka (k)"},
            {"ਖ", "khakkhā", "Letter Khakha (kh)"},
            {"ਗ", "gaggā", "Letter Gagga (g)"},
            {"ਘ", "ghaggā", "Letter Ghagga (gh)"},
            {"ਙ", "ṅaṅṅā", "Letter Nganga (ng)"},
            {"ਚ", "chachchā", "Letter Chacha (ch)"},
            {"ਛ", "chhachchhā", "Letter Chhachha (chh)"},
            {"ਜ", "jajjā", "Letter Jajja (j)"},
            {"ਝ", "jhajjā", "Letter Jhajja (jh)"},
            {"ਞ", "ñaññā", "Letter Nyanya (ny)"},
            {"ਟ", "ṭaiṅkā", "Letter Tainka (hard t)"},
            {"ਠ", "ṭhaṭṭhā", "Letter Thattha (hard th)"},
            {"ਡ", "ḍaḍḍā", "Letter Dadda (hard d)"},
            {"ਢ", "ḍhaḍḍā", "Letter Dhadda (hard dh)"},
            {"ਣ", "ṇāṇā", "Letter Naana (hard n)"},
            {"ਤ", "tattā", "Letter Tatta (soft t)"},
            {"ਥ", "thatthā", "Letter Thattha (soft th)"},
            {"ਦ", "daddā", "Letter Dadda (soft d)"},
            {"ਧ", "dhaddā", "Letter Dhadda (soft dh)"},
            {"ਨ", "nannā", "Letter Nanna (n)"},
            {"ਪ", "pappā", "Letter Pappa (p)"},
            {"ਫ", "phapphā", "Letter Phapha (ph)"},
            {"ਬ", "babbā", "Letter Babba (b)"},
            {"ਭ", "bhabbā", "Letter Bhabba (bh)"},
            {"ਮ", "mammā", "Letter Mamma (m)"},
            {"ਯ", "yayyā", "Letter Yayya (y)"},
            {"ਰ", "rārā", "Letter Rara (r)"},
            {"ਲ", "lallā", "Letter Lalla (l)"},
            {"ਵ", "vāvā", "Letter Vava (v)"},
            {"ੜ", "ṛāṛā", "Letter Rarha (flapped r)"}
        },
        // 1 Numbers
        {
            {"੦", "sifar", "Zero (0)"},
            {"੧", "ikk", "One (1)"},
            {"੨", "do", "Two (2)"},
            {"੩", "tinn", "Three (3)"},
            {"੪", "chaar", "Four (4)"},
            {"੫", "panj", "Five (5)"},
            {"੬", "chhe", "Six (6)"},
            {"੭", "satt", "Seven (7)"},
            {"੮", "atth", "Eight (8)"},
            {"੯", "nau", "Nine (9)"}
        },
        // 2 Mukta (no vowel sign)
        {
            {"ਘਰ", "ghar", "House"},
            {"ਜਲ", "jal", "Water"},
            {"ਫਲ", "phal", "Fruit"},
            {"ਕਮਲ", "kamal", "Lotus"},
            {"ਸੜਕ", "sarak", "Road"},
            {"ਕਣਕ", "kanak", "Wheat"},
            {"ਮਟਰ", "matar", "Peas"},
            {"ਕਲਮ", "kalam", "Pen"}
        },
        // 3 Kanna ਾ
        {
            {"ਕਾਰ", "kaar", "Car"},
            {"ਅਨਾਰ", "anaar", "Pomegranate"},
            {"ਸਾਗ", "saag", "Mustard greens"},
            {"ਰਾਜਾ", "raaja", "King"},
            {"ਤਾਰਾ", "taara", "Star"},
            {"ਚਾਹ", "chaah", "Tea"},
            {"ਮਾਤਾ", "maata", "Mother"},
            {"ਨਾਨਾ", "naana", "Grandfather (mother's father)"}
        },
        // 4 Sihari ਿ
        {
            {"ਦਿਲ", "dil", "Heart"},
            {"ਦਿਨ", "din", "Day"},
            {"ਸਿਰ", "sir", "Head"},
            {"ਮਿਰਚ", "mirch", "Chilli"},
            {"ਤਿਲ", "til", "Sesame"},
            {"ਹਿਰਨ", "hiran", "Deer"},
            {"ਕਿਰਨ", "kiran", "Ray of light"},
            {"ਬਿਸਤਰ", "bistar", "Bed"}
        },
        // 5 Bihari ੀ
        {
            {"ਖੀਰ", "kheer", "Rice pudding"},
            {"ਤੀਰ", "teer", "Arrow"},
            {"ਜੀਭ", "jeebh", "Tongue"},
            {"ਬੀਜ", "beej", "Seed"},
            {"ਝੀਲ", "jheel", "Lake"},
            {"ਕਮੀਜ਼", "kameez", "Shirt"},
            {"ਭੀੜ", "bheer", "Crowd"},
            {"ਮੀਲ", "meel", "Mile"}
        },
        // 6 Onkar ੁ
        {
            {"ਪੁਲ", "pul", "Bridge"},
            {"ਗੁੜ", "gur", "Jaggery"},
            {"ਧੁਨ", "dhun", "Tune"},
            {"ਮੁਕਟ", "mukat", "Crown"},
            {"ਬੁਲਬੁਲ", "bulbul", "Nightingale"},
            {"ਕੁਝ", "kujh", "Something"},
            {"ਗੁਣ", "gun", "Virtue"},
            {"ਖੁਸ਼", "khush", "Happy"}
        },
        // 7 Dulankar ੂ
        {
            {"ਸੂਰਜ", "sooraj", "Sun"},
            {"ਝੂਠ", "jhooth", "Lie (untruth)"},
            {"ਖੂਹ", "khooh", "Well"},
            {"ਧੂੜ", "dhoor", "Dust"},
            {"ਭੂਤ", "bhoot", "Ghost"},
            {"ਦੂਰ", "door", "Far"},
            {"ਤੂਤ", "toot", "Mulberry"},
            {"ਰੂਪ", "roop", "Beauty"}
        },
        // 8 Lawan ੇ
        {
            {"ਸੇਬ", "seb", "Apple"},
            {"ਰੇਤ", "ret", "Sand"},
            {"ਖੇਤ", "khet", "Field"},
            {"ਤੇਲ", "tel", "Oil"},
            {"ਸ਼ੇਰ", "sher", "Lion"},
            {"ਪੇਟ", "pet", "Stomach"},
            {"ਮੇਜ਼", "mez", "Table"},
            {"ਖੇਡ", "khed", "Game"}
        },
        // 9 Dulawan ੈ
        {
            {"ਪੈਰ", "pair", "Foot"},
            {"ਭੈਣ", "bhain", "Sister"},
            {"ਬੈਲ", "bail", "Ox"},
            {"ਤੈਰ", "tair", "Swim"},
            {"ਸੈਰ", "sair", "Walk"},
            {"ਮੈਲ", "mail", "Dirt"},
            {"ਵੈਰ", "vair", "Enmity"},
            {"ਬੈਠ", "baith", "Sit"}
        },
        // 10 Hora ੋ
        {
            {"ਮੋਰ", "mor", "Peacock"},
            {"ਚੋਰ", "chor", "Thief"},
            {"ਢੋਲ", "dhol", "Drum"},
            {"ਕੋਟ", "kot", "Coat"},
            {"ਬੋਤਲ", "botal", "Bottle"},
            {"ਲੋਕ", "lok", "People"},
            {"ਗੋਲ", "gol", "Round"},
            {"ਸੋਚ", "soch", "Thought"}
        },
        // 11 Kanaura ੌ
        {
            {"ਚੌਲ", "chaul", "Rice"},
            {"ਸ਼ੌਕ", "shauk", "Hobby"},
            {"ਕੌਣ", "kaun", "Who"},
            {"ਮੌਸਮ", "mausam", "Weather"},
            {"ਸੌ", "sau", "Hundred"},
            {"ਦੌੜ", "daur", "Race"},
            {"ਫ਼ੌਜ", "fauj", "Army"},
            {"ਚੌਕ", "chauk", "Crossroads"}
        },
        // 12 Bindi ਂ
        {
            {"ਮਾਂ", "maan", "Mother"},
            {"ਗਾਂ", "gaan", "Cow"},
            {"ਮੀਂਹ", "meenh", "Rain"},
            {"ਕੈਂਚੀ", "kainchi", "Scissors"},
            {"ਬਾਂਹ", "baanh", "Arm"},
            {"ਗੇਂਦ", "gend", "Ball"},
            {"ਆਂਡਾ", "aanda", "Egg"},
            {"ਹਾਂ", "haan", "Yes"}
        },
        // 13 Tippi ੰ
        {
            {"ਅੰਬ", "amb", "Mango"},
            {"ਦੰਦ", "dand", "Tooth"},
            {"ਕੰਨ", "kann", "Ear"},
            {"ਚੰਨ", "chann", "Moon"},
            {"ਰੰਗ", "rang", "Colour"},
            {"ਬੰਦਰ", "bandar", "Monkey"},
            {"ਪਤੰਗ", "patang", "Kite"},
            {"ਮੰਜਾ", "manja", "Cot"}
        },
        // 14 Adhak ੱ
        {
            {"ਹੱਥ", "hatth", "Hand"},
            {"ਅੱਖ", "akkh", "Eye"},
            {"ਦੁੱਧ", "duddh", "Milk"},
            {"ਸੱਪ", "sapp", "Snake"},
            {"ਕੁੱਤਾ", "kutta", "Dog"},
            {"ਬਿੱਲੀ", "billi", "Cat"},
            {"ਪੱਤਾ", "patta", "Leaf"},
            {"ਛੱਤ", "chhatt", "Roof"}
        },
        // 15 Colours
        {
            {"ਲਾਲ", "laal", "Red", "#FF0000"},
            {"ਹਰਾ", "hara", "Green", "#008000"},
            {"ਨੀਲਾ", "neela", "Blue", "#0000FF"},
            {"ਪੀਲਾ", "peela", "Yellow", "#FFFF00"},
            {"ਕਾਲਾ", "kaala", "Black", "#000000"},
            {"ਚਿੱਟਾ", "chitta", "White", "#FFFFFF"},
            {"ਸੰਤਰੀ", "santri", "Orange", "#FFA500"},
            {"ਗੁਲਾਬੀ", "gulaabi", "Pink", "#FFC0CB"},
            {"ਭੂਰਾ", "bhoora", "Brown", "#8B4513"},
            {"ਜਾਮਣੀ", "jaamni", "Purple", "#800080"}
        }
    };

    /**
     * Returns the table's own inner array, not a copy, so every caller for the same lesson gets
     * the same object, and writing to it would change what later pagers show. For lesson 15 the
     * result holds 10 four-element pages; for lesson 2 it holds 8 three-element pages.
     */
    public String[][] getPages(int lesson) {
        // Both ends are checked, so negative and too-large numbers are treated alike. Lesson 16 or
        // -1 both fall through to the empty result, because LESSONS.length is 16.
        if (lesson < 0 || lesson >= LESSONS.length) {
            // An empty array gives PageAdapter a count of 0, so the pager shows no pages instead
            // of the lookup throwing ArrayIndexOutOfBoundsException. Each call allocates a fresh
            // empty array.
            return new String[0][];
        }
        // A valid lesson is returned without checking its pages. A short page or a bad colour
        // string therefore shows up only later, when PageAdapter builds that page.
        return LESSONS[lesson];
    }
}
