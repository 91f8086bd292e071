#!/usr/bin/python3
"""Makes the app's data and placeholder art; the outputs are committed.

  src/main/assets/HinduCalendarPanchang.sql  SQLite: Days (2013-01-01..2030-12-31) and Festival
  src/main/assets/hora, choghadiya           SQLite: hora, hora_help; day_ and night_choghadiya
  src/main/assets/moon/moon0..29.png, src/main/res/drawable/*.png

Days: tithi and paksha at 06:00 IST from the Sun's and the Moon's true longitudes (Meeus' low-precision
series); hmonth is the amanta month, named by the sidereal (Lahiri) sign of the Sun at the new moon
that opens it; hmonthtype 1 marks an adhik month (no sankranti in it); *2 hold a tithi that begins
and ends between two sunrises. Times of day in hora and choghadiya (*_long) are epoch-day
milliseconds in UTC, the zone the tests run in. Run with Debian's python3 and python3-pil.
"""
import datetime as dt
import math
import os
import sqlite3

from PIL import Image, ImageDraw, ImageFont

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main')
ASSETS = os.path.join(ROOT, 'assets')
IST = dt.timedelta(hours=5, minutes=30)


def sin(d):
    return math.sin(math.radians(d))


def julian_century(t):
    """t: datetime in UT; TT is taken as UT + 70 s."""
    jd = (t - dt.datetime(2000, 1, 1, 12)).total_seconds() / 86400.0 + 70 / 86400.0
    return jd / 36525.0


def sun_longitude(T):
    L0 = 280.46646 + 36000.76983 * T + 0.0003032 * T * T
    M = 357.52911 + 35999.05029 * T - 0.0001537 * T * T
    C = ((1.914602 - 0.004817 * T - 0.000014 * T * T) * sin(M) + (0.019993 - 0.000101 * T) * sin(2 * M)
         + 0.000289 * sin(3 * M))
    return (L0 + C - 0.00569) % 360  # with aberration


MOON_TERMS = [  # (D, M, M', F, coefficient in 1e-6 degrees)
    (0, 0, 1, 0, 6288774), (2, 0, -1, 0, 1274027), (2, 0, 0, 0, 658314), (0, 0, 2, 0, 213618),
    (0, 1, 0, 0, -185116), (0, 0, 0, 2, -114332), (2, 0, -2, 0, 58793), (2, -1, -1, 0, 57066),
    (2, 0, 1, 0, 53322), (2, -1, 0, 0, 45758), (0, 1, -1, 0, -40923), (1, 0, 0, 0, -34720),
    (0, 1, 1, 0, -30383), (2, 0, 0, -2, 15327), (0, 0, 1, 2, -12528), (0, 0, 1, -2, 10980),
    (4, 0, -1, 0, 10675), (0, 0, 3, 0, 10034), (4, 0, -2, 0, 8548), (2, 1, -1, 0, -7888),
    (2, 1, 0, 0, -6766), (1, 0, -1, 0, -5163), (1, 1, 0, 0, 4987), (2, -1, 1, 0, 4036),
]


def moon_longitude(T):
    Lp = 218.3164477 + 481267.88123421 * T
    D = 297.8501921 + 445267.1114034 * T
    M = 357.5291092 + 35999.0502909 * T
    Mp = 134.9633964 + 477198.8675055 * T
    F = 93.2720950 + 483202.0175233 * T
    E = 1 - 0.002516 * T
    s = 0.0
    for d, m, mp, f, c in MOON_TERMS:
        s += c * E ** abs(m) * sin(d * D + m * M + mp * Mp + f * F)
    s += 3958 * sin(119.75 + 131.849 * T) + 1962 * sin(Lp - F) + 318 * sin(53.09 + 479264.290 * T)
    return (Lp + s / 1e6) % 360


def elongation(t):
    T = julian_century(t)
    return (moon_longitude(T) - sun_longitude(T)) % 360


def sidereal_sign(t):
    T = julian_century(t)
    ayanamsa = 23.853 + 0.013969 * (T * 100)
    return int(((sun_longitude(T) - ayanamsa) % 360) // 30)


def new_moon_between(a, b):
    lo, hi = a, b
    for _ in range(40):
        mid = lo + (hi - lo) / 2
        if elongation(mid) > 180:
            lo = mid
        else:
            hi = mid
    return hi


def sunrise_utc(day):
    return dt.datetime(day.year, day.month, day.day, 6) - IST


def make_days():
    first, last = dt.date(2013, 1, 1), dt.date(2030, 12, 31)
    day, end = first - dt.timedelta(days=70), last + dt.timedelta(days=70)
    tithi_at, moons = {}, []
    while day <= end:
        t = sunrise_utc(day)
        tithi_at[day] = int(elongation(t) // 12) + 1
        prev = day - dt.timedelta(days=1)
        if prev in tithi_at and tithi_at[prev] > tithi_at[day]:
            moons.append(new_moon_between(sunrise_utc(prev), t))
        day += dt.timedelta(days=1)
    signs = [sidereal_sign(m) for m in moons]

    def month_at(t):
        i = max(k for k, m in enumerate(moons) if m <= t)
        return signs[i] % 12 + 2 if signs[i] < 11 else 1, int(signs[i] == signs[i + 1])

    rows = []
    day = first
    while day <= last:
        nxt = day + dt.timedelta(days=1)
        k, k2 = tithi_at[day], tithi_at[nxt]
        hmonth, htype = month_at(sunrise_utc(day))
        row = [day.year, day.month, day.day, day.isoweekday() % 7 + 1, hmonth, htype,
               1 if k <= 15 else 2, (k - 1) % 15 + 1, 0, 0, 0, 0]
        if (k2 - k) % 30 == 2:  # a tithi begins and ends before the next sunrise
            s = k % 30 + 1
            m2, t2 = month_at(sunrise_utc(nxt)) if s == 1 else (hmonth, htype)
            row[8:] = [m2, t2, 1 if s <= 15 else 2, (s - 1) % 15 + 1]
        rows.append(row)
        day = nxt
    return rows


FESTIVALS = [  # English, Hindi, hmonth, paksh, tithi (amanta)
    ('Gudi Padwa', 'गुड़ी पड़वा', 1, 1, 1), ('Ram Navami', 'राम नवमी', 1, 1, 9),
    ('Hanuman Jayanti', 'हनुमान जयंती', 1, 1, 15), ('Akshaya Tritiya', 'अक्षय तृतीया', 2, 1, 3),
    ('Guru Purnima', 'गुरु पूर्णिमा', 4, 1, 15), ('Raksha Bandhan', 'रक्षा बंधन', 5, 1, 15),
    ('Krishna Janmashtami', 'कृष्ण जन्माष्टमी', 5, 2, 8), ('Ganesh Chaturthi', 'गणेश चतुर्थी', 6, 1, 4),
    ('Dussehra', 'दशहरा', 7, 1, 10), ('Diwali', 'दीपावली', 7, 2, 15),
    ('Vasant Panchami', 'वसंत पंचमी', 11, 1, 5), ('Holika Dahan', 'होलिका दहन', 12, 1, 15),
]


def write_db(name, script, tables):
    path = os.path.join(ASSETS, name)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.executescript(script)
    for table, rows in tables:
        db.executemany('INSERT INTO %s VALUES (%s)' % (table, ','.join('?' * len(rows[0]))), rows)
    db.commit()
    db.execute('VACUUM')
    db.close()


def hhmm(ms):
    return dt.datetime(1970, 1, 1) + dt.timedelta(milliseconds=ms)


WEEKDAYS = ['Sunday', 'Monday', 'Tuesday', 'Wednesday', 'Thursday', 'Friday', 'Saturday']
HOUR = 3600000


def slots(order, first, count, start_hour, minutes, text):
    """Rows of one table: for each weekday `count` slots in `order` from that day's first one."""
    rows = []
    for w, day in enumerate(WEEKDAYS):
        i = order.index(first[w])
        for n in range(count):
            name = order[(i + n) % len(order)]
            start = start_hour * HOUR + n * minutes * 60000
            end = start + minutes * 60000
            rows.append(text[name] + (hhmm(start).strftime('%I:%M %p'), hhmm(end).strftime('%I:%M %p'),
                                      day, w, start, end))
    return rows


HORA = {  # English, Hindi, description (Hindi), description (English)
    'Sun': ('Sun', 'सूर्य', 'सरकारी काम और नेतृत्व के लिए शुभ', 'Good for government work and leadership'),
    'Venus': ('Venus', 'शुक्र', 'कला, प्रेम और खरीदारी के लिए शुभ', 'Good for arts, love and shopping'),
    'Mercury': ('Mercury', 'बुध', 'पढ़ाई, लेखन और व्यापार के लिए शुभ', 'Good for study, writing and trade'),
    'Moon': ('Moon', 'चंद्र', 'यात्रा और नए काम के लिए शुभ', 'Good for travel and new work'),
    'Saturn': ('Saturn', 'शनि', 'मेहनत के काम के लिए, शुभ काम टालें', 'For hard labour; put off auspicious work'),
    'Jupiter': ('Jupiter', 'गुरु', 'पूजा, विवाह और शिक्षा के लिए शुभ', 'Good for worship, marriage and learning'),
    'Mars': ('Mars', 'मंगल', 'साहस के काम के लिए, विवाद टालें', 'For bold work; avoid quarrels'),
}
HORA_ORDER = ['Sun', 'Venus', 'Mercury', 'Moon', 'Saturn', 'Jupiter', 'Mars']
HORA_FIRST = ['Sun', 'Moon', 'Mars', 'Mercury', 'Jupiter', 'Venus', 'Saturn']

CHOGHADIYA = {
    'Udveg': ('Udveg', 'उद्वेग', 'अशुभ, सरकारी काम के लिए ठीक', 'Inauspicious; fit for government work'),
    'Char': ('Char', 'चर', 'यात्रा के लिए शुभ', 'Good for travel'),
    'Labh': ('Labh', 'लाभ', 'व्यापार और शिक्षा के लिए शुभ', 'Good for business and learning'),
    'Amrit': ('Amrit', 'अमृत', 'सभी कामों के लिए सर्वश्रेष्ठ', 'Best for all work'),
    'Kaal': ('Kaal', 'काल', 'अशुभ, नया काम न करें', 'Inauspicious; start nothing new'),
    'Shubh': ('Shubh', 'शुभ', 'विवाह और पूजा के लिए शुभ', 'Good for marriage and worship'),
    'Rog': ('Rog', 'रोग', 'अशुभ, विवाद और रोग का समय', 'Inauspicious; a time of strife and illness'),
}
DAY_ORDER = ['Udveg', 'Char', 'Labh', 'Amrit', 'Kaal', 'Shubh', 'Rog']
DAY_FIRST = ['Udveg', 'Amrit', 'Rog', 'Labh', 'Shubh', 'Char', 'Kaal']
NIGHT_ORDER = ['Shubh', 'Amrit', 'Char', 'Rog', 'Kaal', 'Labh', 'Udveg']
NIGHT_FIRST = ['Shubh', 'Char', 'Kaal', 'Udveg', 'Amrit', 'Rog', 'Labh']

SLOT_COLUMNS = ('(%s TEXT, %shindi TEXT, %s_desc TEXT, %s_desc_eng TEXT, starttime TEXT, endtime TEXT,'
                ' day TEXT, weak_day INTEGER, starttime_long INTEGER, endtime_long INTEGER)')


def png(path, size, colour, word=None, disc=None):
    img = Image.new('RGBA', size, (0, 0, 0, 0) if disc else colour)
    draw = ImageDraw.Draw(img)
    if disc:
        draw.ellipse([2, 2, size[0] - 3, size[1] - 3], fill=colour, outline=(90, 90, 90, 255))
    if word:
        font = ImageFont.truetype('/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf', 22)
        w, h = draw.textbbox((0, 0), word, font=font)[2:]
        draw.text(((size[0] - w) / 2, (size[1] - h) / 2), word, fill='white', font=font)
    img.save(path, optimize=True)


def main():
    os.makedirs(os.path.join(ASSETS, 'moon'), exist_ok=True)
    write_db('HinduCalendarPanchang.sql',
             'CREATE TABLE Days (xyear INTEGER, xmonth INTEGER, xdayofmonth INTEGER, xdayofweek INTEGER,'
             ' hmonth INTEGER, hmonthtype INTEGER, paksh INTEGER, tithi INTEGER, hmonth2 INTEGER,'
             ' hmonthtype2 INTEGER, paksh2 INTEGER, tithi2 INTEGER);'
             'CREATE INDEX days_date ON Days (xyear, xmonth, xdayofmonth);'
             'CREATE TABLE Festival (festival TEXT, festivalhindi TEXT, hmonth INTEGER, paksh INTEGER,'
             ' tithi INTEGER);',
             [('Days', make_days()), ('Festival', FESTIVALS)])
    write_db('hora', 'CREATE TABLE hora ' + SLOT_COLUMNS % (('hora',) * 4) + ';'
             'CREATE TABLE hora_help (hora TEXT, help_eng TEXT, about_hora_english TEXT, hora_hindi TEXT,'
             ' help_hindi TEXT, about_hora_hindi TEXT);',
             [('hora', slots(HORA_ORDER, HORA_FIRST, 24, 6, 60, HORA)),
              ('hora_help', [(HORA[p][0], HORA[p][3],
                              'A hora is one of the 24 parts of a day from sunrise; each is ruled by a planet,'
                              ' the first by the lord of the weekday.' if n == 0 else '',
                              HORA[p][1], HORA[p][2],
                              'होरा सूर्योदय से दिन के 24 भागों में से एक है; हर होरा का स्वामी एक ग्रह है,'
                              ' पहली होरा का स्वामी वार का स्वामी होता है।' if n == 0 else '')
                             for n, p in enumerate(HORA_ORDER)])])
    write_db('choghadiya', ''.join('CREATE TABLE %s_choghadiya ' % t + SLOT_COLUMNS % (('choghadiya',) * 4) + ';'
                                   for t in ('day', 'night')),
             [('day_choghadiya', slots(DAY_ORDER, DAY_FIRST, 8, 6, 90, CHOGHADIYA)),
              ('night_choghadiya', slots(NIGHT_ORDER, NIGHT_FIRST, 8, 18, 90, CHOGHADIYA))])
    for n in range(30):  # dark at new moon (0) to light at full moon (15)
        grey = int(40 + 215 * (1 - math.cos(math.radians(n * 12))) / 2)
        png(os.path.join(ASSETS, 'moon', 'moon%d.png' % n), (48, 48), (grey, grey, grey - 20, 255), disc=True)
    drawable = os.path.join(ROOT, 'res', 'drawable')
    for name, colour in [('wood', '#D7CCC8'), ('nightlist', '#BBDEFB'), ('border', '#FFF59D'),
                         ('daybt', '#E0E0E0'), ('daybt_focus', '#FFB74D'), ('calendar_bg_orange', '#FF9800'),
                         ('btn_white', '#FAFAFA')]:
        png(os.path.join(drawable, name + '.png'), (16, 16), colour)
    for name, colour, word in [('ic_chart', '#1976D2', 'Chart'), ('ic_location', '#388E3C', 'Location'),
                               ('ic_info', '#7B1FA2', 'Info'), ('ic_date', '#00796B', 'Date')]:
        png(os.path.join(drawable, name + '.png'), (160, 64), colour, word=word)


if __name__ == '__main__':
    main()
