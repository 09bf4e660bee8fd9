// Stand-in for the YouTube Data API v3 (not reachable here): answers videos, playlistItems and search from catalog.json.
const http = require('http');
const fs = require('fs');
const path = require('path');

const port = Number(process.env.YT_PORT || 8090);
const catalog = JSON.parse(fs.readFileSync(path.join(__dirname, 'catalog.json'), 'utf8'));
const thumbPng = fs.readFileSync(path.join(__dirname, 'thumb.png'));
const byId = new Map(catalog.videos.map((v) => [v.id, v]));

function thumbnails(id) {
  const url = `http://127.0.0.1:${port}/thumb/${id}.png`;
  return { default: { url }, medium: { url }, high: { url } };
}

function send(res, code, body) {
  res.writeHead(code, { 'Content-Type': 'application/json; charset=UTF-8' });
  res.end(JSON.stringify(body));
}

function notFound(res, message) {
  send(res, 404, { error: { code: 404, message } });
}

http.createServer((req, res) => {
  const url = new URL(req.url, 'http://127.0.0.1');
  const q = url.searchParams;
  if (req.method !== 'GET') return notFound(res, 'notFound');

  if (url.pathname === '/youtube/v3/videos') {
    const ids = (q.get('id') || '').split(',').filter((id) => byId.has(id));
    const items = ids.map((id) => ({
      kind: 'youtube#video',
      id,
      snippet: { title: byId.get(id).title, thumbnails: thumbnails(id) },
    }));
    return send(res, 200, { kind: 'youtube#videoListResponse', items });
  }

  if (url.pathname === '/youtube/v3/playlistItems') {
    const list = q.get('playlistId') || '';
    const videos = catalog.videos.filter((v) => v.playlist === list);
    if (videos.length === 0) return notFound(res, 'playlistNotFound');
    const items = videos.map((v) => ({
      kind: 'youtube#playlistItem',
      snippet: {
        title: v.title,
        thumbnails: thumbnails(v.id),
        resourceId: { kind: 'youtube#video', videoId: v.id },
      },
    }));
    return send(res, 200, { kind: 'youtube#playlistItemListResponse', items });
  }

  if (url.pathname === '/youtube/v3/search') {
    const words = (q.get('q') || '').toLowerCase().split(/\s+/).filter(Boolean);
    const found = words.length === 0 ? [] : catalog.videos.filter((v) =>
      words.every((w) => v.title.toLowerCase().includes(w)));
    const items = found.map((v) => ({
      kind: 'youtube#searchResult',
      id: { kind: 'youtube#video', videoId: v.id },
      snippet: { title: v.title, thumbnails: thumbnails(v.id) },
    }));
    return send(res, 200, { kind: 'youtube#searchListResponse', items });
  }

  if (/^\/thumb\/[^/]+\.png$/.test(url.pathname)) {
    res.writeHead(200, { 'Content-Type': 'image/png' });
    return res.end(thumbPng);
  }

  notFound(res, 'notFound');
}).listen(port, '127.0.0.1', () => console.log(`YouTube stand-in on http://127.0.0.1:${port}`));
