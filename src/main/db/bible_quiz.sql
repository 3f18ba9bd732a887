-- Sample database of the app, built into assets/bible_quiz.sqlite by build-tools/android-prepare.sh.
-- Tables and column order as com.example.db.DataBaseHelper reads them. Verse text: King James Version
-- (public domain). bible_verse lacks bookmark, highlight, note, *_date and readingplan on purpose:
-- DataBaseHelper.checkDatabaseVersion() adds them after the copy.
PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

-- Bible books: num = chapters of the book in bible_verse (1..num), mode 1 Old, 2 New Testament
CREATE TABLE bible_chapter (_id INTEGER PRIMARY KEY, title TEXT, num INTEGER, mode INTEGER);
INSERT INTO bible_chapter VALUES
 (1, 'Genesis', 2, 1),
 (2, 'Psalms', 2, 1),
 (3, 'Matthew', 2, 2),
 (4, 'John', 3, 2);

-- chapter_id = bible_chapter._id, chapter_num = chapter, position = verse; text may hold HTML
CREATE TABLE bible_verse (_id INTEGER PRIMARY KEY, chapter_id INTEGER, chapter_num INTEGER, position INTEGER, text TEXT);
INSERT INTO bible_verse (chapter_id, chapter_num, position, text) VALUES
 (1, 1, 1, 'In the beginning God created the heaven and the earth.'),
 (1, 1, 2, 'And the earth was without form, and void; and darkness <i>was</i> upon the face of the deep. And the Spirit of God moved upon the face of the waters.'),
 (1, 1, 3, 'And God said, Let there be light: and there was light.'),
 (1, 1, 4, 'And God saw the light, that <i>it was</i> good: and God divided the light from the darkness.'),
 (1, 1, 5, 'And God called the light Day, and the darkness he called Night. And the evening and the morning were the first day.'),
 (1, 2, 1, 'Thus the heavens and the earth were finished, and all the host of them.'),
 (1, 2, 2, 'And on the seventh day God ended his work which he had made; and he rested on the seventh day from all his work which he had made.'),
 (1, 2, 3, 'And God blessed the seventh day, and sanctified it: because that in it he had rested from all his work which God created and made.'),
 (2, 1, 1, '<b>Blessed</b> <i>is</i> the man that walketh not in the counsel of the ungodly, nor standeth in the way of sinners, nor sitteth in the seat of the scornful.'),
 (2, 1, 2, 'But his delight <i>is</i> in the law of the <span class="lord">LORD</span>; and in his law doth he meditate day and night.'),
 (2, 1, 3, 'And he shall be like a tree planted by the rivers of water, that bringeth forth his fruit in his season; his leaf also shall not wither; and whatsoever he doeth shall prosper.'),
 (2, 1, 4, 'The ungodly <i>are</i> not so: but <i>are</i> like the chaff which the wind driveth away.'),
 (2, 2, 1, 'Why do the heathen rage, and the people imagine a vain thing?'),
 (2, 2, 2, 'The kings of the earth set themselves, and the rulers take counsel together, against the <span class="lord">LORD</span>, and against his anointed, <i>saying</i>,'),
 (2, 2, 3, 'Let us break their bands asunder, and cast away their cords from us.'),
 (3, 1, 1, 'The book of the generation of Jesus Christ, the son of David, the son of Abraham.'),
 (3, 1, 2, 'Abraham begat Isaac; and Isaac begat Jacob; and Jacob begat Judas and his brethren;'),
 (3, 1, 3, 'And Judas begat Phares and Zara of Thamar; and Phares begat Esrom; and Esrom begat Aram;'),
 (3, 2, 1, 'Now when Jesus was born in Bethlehem of Judaea in the days of Herod the king, behold, there came wise men from the east to Jerusalem,'),
 (3, 2, 2, 'Saying, Where is he that is born King of the Jews? for we have seen his star in the east, and are come to worship him.'),
 (3, 2, 3, 'When Herod the king had heard <i>these things</i>, he was troubled, and all Jerusalem with him.'),
 (4, 1, 1, 'In the beginning was the Word, and the Word was with God, and the Word was God.'),
 (4, 1, 2, 'The same was in the beginning with God.'),
 (4, 1, 3, 'All things were made by him; and without him was not any thing made that was made.'),
 (4, 1, 4, 'In him was life; and the life was the light of men.'),
 (4, 1, 5, 'And the light shineth in darkness; and the darkness comprehended it not.'),
 (4, 2, 1, 'And the third day there was a marriage in Cana of Galilee; and the mother of Jesus was there:'),
 (4, 2, 2, 'And both Jesus was called, and his disciples, to the marriage.'),
 (4, 2, 3, 'And when they wanted wine, the mother of Jesus saith unto him, They have no wine.'),
 (4, 3, 1, 'There was a man of the Pharisees, named Nicodemus, a ruler of the Jews:'),
 (4, 3, 2, 'The same came to Jesus by night, and said unto him, Rabbi, we know that thou art a teacher come from God: for no man can do these miracles that thou doest, except God be with him.'),
 (4, 3, 3, 'Jesus answered and said unto him, <span class="red">Verily, verily, I say unto thee, Except a man be born again, he cannot see the kingdom of God.</span>'),
 (4, 3, 4, 'Nicodemus saith unto him, How can a man be born when he is old? can he enter the second time into his mother''s womb, and be born?'),
 (4, 3, 5, 'Jesus answered, <span class="red">Verily, verily, I say unto thee, Except a man be born of water and <i>of</i> the Spirit, he cannot enter into the kingdom of God.</span>');

-- The quiz book. Read by index: 0 id, 1 Title, 2 ChapterContent, 3 IsSubChapter ('0' a page of its own,
-- '1' pages in SubChapter), 4 IsBookMark, 5 note ('0' = none), 6 bookmarkdate, 7 notedate, 8 readingplan.
-- Chapters 3 and 4 are the paid ones (PaidUtil).
CREATE TABLE Chapter (id INTEGER PRIMARY KEY, Title TEXT, ChapterContent TEXT, IsSubChapter TEXT,
 IsBookMark INTEGER NOT NULL DEFAULT 0, note TEXT NOT NULL DEFAULT '0', bookmarkdate TEXT, notedate TEXT, readingplan INTEGER);
-- Read by index: 0 SubChapterId, 1 SubChapterTitle, 2 ChapterId, 3 SubChapterContent, 4 IsBookMark,
-- 5 note, 6 bookmarkdate, 7 notedate
CREATE TABLE SubChapter (SubChapterId INTEGER PRIMARY KEY, SubChapterTitle TEXT, ChapterId INTEGER, SubChapterContent TEXT,
 IsBookMark INTEGER NOT NULL DEFAULT 0, note TEXT NOT NULL DEFAULT '0', bookmarkdate TEXT, notedate TEXT);

-- A quiz question: each answer calls answer(this, right) of assets/quiz.js.
INSERT INTO Chapter (id, Title, ChapterContent, IsSubChapter) VALUES
 (1, 'In the Beginning', '<h3>In the Beginning</h3><p>The Bible opens with the creation. Read
 <a href="activity-run://aah?book=Genesis&amp;chapter=1&amp;verse=1,2,3&amp;word=Genesis%201:1-3">Genesis 1:1-3</a>.</p>
<div class="quiz"><p>What did God create first, on the first day?</p><ul>
<li onclick="answer(this, true)">Light</li><li onclick="answer(this, false)">The sea</li><li onclick="answer(this, false)">The stars</li></ul></div>', '0'),
 (2, 'Songs and Rest', '', '1'),
 (3, 'The Gospels', '<h3>The Gospels</h3><p>Matthew begins with the family of Jesus. Read
 <a href="activity-run://aah?book=Matthew&amp;chapter=2&amp;verse=1,2&amp;word=Matthew%202:1-2">Matthew 2:1-2</a>.</p>
<div class="quiz"><p>Where was Jesus born?</p><ul>
<li onclick="answer(this, false)">Nazareth</li><li onclick="answer(this, true)">Bethlehem</li><li onclick="answer(this, false)">Cana</li></ul></div>', '0'),
 (4, 'The Gospel of John', '', '1'),
 (5, 'Listen and Watch', '<h3>Listen and Watch</h3><p>Play the <a href="file:///android_asset/raw/quiz_audio.mp3">audio lesson</a>
 or the <a href="file:///android_asset/raw/quiz_video.mp4">video lesson</a>.</p>', '0'),
 (6, 'Final Quiz', '<h3>Final Quiz</h3><div class="quiz"><p>Which book begins with the words "In the beginning was the Word"?</p><ul>
<li onclick="answer(this, false)">Genesis</li><li onclick="answer(this, true)">John</li><li onclick="answer(this, false)">Psalms</li></ul></div>', '0');

INSERT INTO SubChapter (SubChapterId, SubChapterTitle, ChapterId, SubChapterContent) VALUES
 (1, 'The Seventh Day', 2, '<h3>The Seventh Day</h3><p>Read
 <a href="activity-run://aah?book=Genesis&amp;chapter=2&amp;verse=2,3&amp;word=Genesis%202:2-3">Genesis 2:2-3</a>.</p>
<div class="quiz"><p>On which day did God rest?</p><ul>
<li onclick="answer(this, false)">The first</li><li onclick="answer(this, true)">The seventh</li></ul></div>'),
 (2, 'The Blessed Man', 2, '<h3>The Blessed Man</h3><p>Read
 <a href="activity-run://aah?book=Psalms&amp;chapter=1&amp;verse=1,2,3&amp;word=Psalms%201:1-3">Psalms 1:1-3</a>
 and hear the <a href="file:///android_asset/raw/quiz_audio.mp3">audio lesson</a>.</p>
<div class="quiz"><p>The blessed man is like a tree planted by...</p><ul>
<li onclick="answer(this, true)">the rivers of water</li><li onclick="answer(this, false)">the desert</li></ul></div>'),
 (3, 'The Word', 4, '<h3>The Word</h3><p>Read
 <a href="activity-run://aah?book=John&amp;chapter=1&amp;verse=1,2,3,4,5&amp;word=John%201:1-5">John 1:1-5</a>.</p>
<div class="quiz"><p>What was the life of the Word?</p><ul>
<li onclick="answer(this, true)">The light of men</li><li onclick="answer(this, false)">The law</li></ul></div>'),
 (4, 'Born Again', 4, '<h3>Born Again</h3><p>Read
 <a href="activity-run://aah?book=John&amp;chapter=3&amp;verse=3,4,5&amp;word=John%203:3-5">John 3:3-5</a>
 and watch the <a href="file:///android_asset/raw/quiz_video.mp4">video lesson</a>.</p>
<div class="quiz"><p>Who came to Jesus by night?</p><ul>
<li onclick="answer(this, false)">Herod</li><li onclick="answer(this, true)">Nicodemus</li></ul></div>');
