// Creates the app's Parse classes and seed rows on the local Parse Server (master key; safe to rerun).
const fs = require('fs');
const path = require('path');

const base = process.env.PARSE_URL || 'http://127.0.0.1:1337/parse';
const headers = {
  'X-Parse-Application-Id': 'kpop-app',
  'X-Parse-Master-Key': 'kpop-master',
};

async function call(method, url, body, type) {
  const h = { ...headers };
  if (body !== undefined) h['Content-Type'] = type || 'application/json';
  const res = await fetch(base + url, {
    method,
    headers: h,
    body: body === undefined || type ? body : JSON.stringify(body),
  });
  const data = await res.json();
  return { status: res.status, data };
}

async function must(method, url, body, type) {
  const r = await call(method, url, body, type);
  if (r.status >= 300) throw new Error(`${method} ${url}: ${r.status} ${JSON.stringify(r.data)}`);
  return r.data;
}

const S = { type: 'String' };
const N = { type: 'Number' };
const F = { type: 'File' };
const A = { type: 'Array' };
const B = { type: 'Boolean' };
const U = { type: 'Pointer', targetClass: '_User' };

const schemas = {
  _User: { LoginType: N, FacebookId: S },
  version: { AppName: S, Type: S, AppCode: N, WelcomeText: S },
  Kpop: { kpopId: N, kpopName: S, keyYoutube: S, type: S, ImageCover: F, show: N },
  Entertainment: { EntId: N, EntName: S, EntImage: F, show: N },
  Singer: { singerId: N, singleName: S, keyYoutube: S, singerImage: F, voter: A, gender: S, isGroup: B, show: N },
  Subtitle: { sutitle_id: S, singBy: S, title: S, koreaSubtitle: S, romanization: S, englishSubtitle: S, show: N },
  Favorite: { UserId: U, VideoKeys: A, isWorld: N, voter: A, voterCount: N, coverImage: F },
  Playlists: { PlaylistName: S, UserId: U, LocalId: N, VideoKeys: A },
};

const open = { '*': true };
const publicCLP = {
  find: open, count: open, get: open, create: open, update: open, delete: open,
  addField: {}, protectedFields: { '*': [] },
};

async function ensureSchema(name, fields) {
  const r = await call('GET', `/schemas/${name}`);
  if (r.status === 200) {
    const missing = {};
    for (const [f, t] of Object.entries(fields)) if (!r.data.fields[f]) missing[f] = t;
    if (Object.keys(missing).length) await must('PUT', `/schemas/${name}`, { className: name, fields: missing });
  } else {
    await must('POST', `/schemas/${name}`, { className: name, fields, classLevelPermissions: publicCLP });
  }
}

async function upload(name) {
  const png = fs.readFileSync(path.join(__dirname, 'seed', name));
  const f = await must('POST', `/files/${name}`, png, 'image/png');
  return { __type: 'File', name: f.name, url: f.url };
}

async function seedRows() {
  const v = await must('GET', '/classes/version?limit=1');
  if (v.results.length) return console.log('seed: rows already there');

  const img = {};
  for (const c of ['red', 'blue', 'green', 'yellow']) img[c] = await upload(`${c}.png`);

  const rows = {
    version: [{ AppName: 'Kpop', Type: 'android', AppCode: 1, WelcomeText: 'Welcome to K-pop videos' }],
    Kpop: [
      { kpopId: 1, kpopName: 'Hot Now', type: 'playlist', keyYoutube: 'PLhot1', ImageCover: img.red, show: 1 },
      { kpopId: 2, kpopName: 'New Stages', type: 'playlist', keyYoutube: 'PLhot2', ImageCover: img.blue, show: 1 },
      { kpopId: 3, kpopName: 'Artist Picks', type: 'playlist', keyYoutube: 'PLartist1', ImageCover: img.green, show: 1 },
    ],
    Entertainment: [
      { EntId: 1, EntName: 'Starwave Entertainment', EntImage: img.yellow, show: 1 },
      { EntId: 2, EntName: 'Bluebird Music', EntImage: img.blue, show: 1 },
    ],
    Singer: [
      ['Nova Nine', 'male', true, 'PLartist1', img.red],
      ['Lumina', 'female', true, 'PLhot1', img.yellow],
      ['Han Jiwoo', 'male', false, 'PLartist2', img.blue],
      ['Seo Yuna', 'female', false, 'PLhot2', img.green],
      ['Orbit Boys', 'male', true, 'PLhot1', img.blue],
      ['Luna Kim', 'female', false, 'PLartist2', img.red],
    ].map(([singleName, gender, isGroup, keyYoutube, singerImage], i) => (
      { singerId: i + 1, singleName, gender, isGroup, keyYoutube, singerImage, voter: [], show: 1 })),
    Subtitle: [
      {
        sutitle_id: 'sub01', singBy: 'Nova Nine', title: 'Starlight Runway', show: 1,
        koreaSubtitle: '별빛 아래 우리 함께 걸어요\n작은 꿈이 반짝여요',
        romanization: 'byeolbit arae uri hamkke georeoyo\njageun kkumi banjjagyeoyo',
        englishSubtitle: 'Under the starlight we walk together\nA small dream is sparkling',
      },
      {
        sutitle_id: 'sub02', singBy: 'Lumina', title: 'Paper Moon', show: 1,
        koreaSubtitle: '종이 달이 하늘에 떠 있어\n너의 웃음이 들려와',
        romanization: 'jongi dari haneure tteo isseo\nneoui useumi deullyeowa',
        englishSubtitle: 'A paper moon floats in the sky\nI can hear your laughter',
      },
    ],
  };
  // version goes last; a half-done seed is cleared and redone next time
  for (const name of ['Kpop', 'Entertainment', 'Singer', 'Subtitle', 'version']) {
    await must('DELETE', `/purge/${name}`);
    for (const row of rows[name]) await must('POST', `/classes/${name}`, row);
  }
  console.log('seed: rows created');
}

(async () => {
  for (const [name, fields] of Object.entries(schemas)) await ensureSchema(name, fields);
  await seedRows();
})().catch((e) => {
  console.error('seed failed:', e.message);
  process.exit(1);
});
