#!/usr/bin/env python3
"""Stand-in for the servers the app talks to, all on one local port (python3 stubs/server.py [port]).

It serves, from the data files beside it:
  TMDB               GET /3/discover/tv, /3/tv/top_rated, /3/trending/{tv,movie}/week,
                     /3/search/{tv,movie}                     (tmdb.json, pages of 20, api_key needed)
  show stream site   GET /serie/stream/<slug>/staffel-<n>/episode-<m>  (#player-iframe, 404 if unknown)
  movie stream site  GET /stream/<slug>                      (VOE / Veev / Streamtape links, 404 if unknown)
  admin server       GET /api/client?code=..[&seen=id]       (rules in admin.json; seen ids go to seen.json)
  sign-in service    POST /v1/signIn {email, password}       (accounts.json; a plain stand-in)
  JSON store         GET / PUT /<path>.json                   (update server's version.json, builds
                     server's builds.json, user directory's usernames.json, cloud history/<uid>.json
                     with ?auth=<token of uid>); kept in memory while the server runs.
  TMDB image host    GET /t/p/w<size>/<file>                  (poster.png for the poster and backdrop
                     paths of the tmdb.json answers, 404 for any other)
"""
import json, os, secrets, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
def data(name):
    with open(os.path.join(HERE, name), encoding="utf-8") as f:
        return json.load(f)

TMDB = data("tmdb.json")
ACCOUNTS = data("accounts.json")["accounts"]
STORE = {"/" + n: data(n) for n in ("version.json", "builds.json", "usernames.json", "admin.json")}
POSTER = open(os.path.join(HERE, "poster.png"), "rb").read()
IMAGES = ({p % s["id"] for s in TMDB["shows"] for p in ("/tv%d.jpg", "/tvb%d.jpg")}
          | {p % m["id"] for m in TMDB["movies"] for p in ("/mv%d.jpg", "/mvb%d.jpg")})
TOKENS = {}  # idToken -> uid
LOCK = threading.Lock()

def slug(title):  # the app's rule
    return (title.strip().replace(" ", "-").replace(":", "").lower()
            .replace("ö", "oe").replace("ä", "ae").replace(".", ""))

def show_json(s):
    return {"id": s["id"], "name": s["name"], "original_name": s["name"], "vote_average": s["vote_average"],
            "vote_count": s["vote_count"], "popularity": s["popularity"], "genre_ids": s["genre_ids"],
            "origin_country": s["origin_country"], "first_air_date": s["first_air_date"],
            "poster_path": "/tv%d.jpg" % s["id"], "backdrop_path": "/tvb%d.jpg" % s["id"]}

def movie_json(m):
    return {"id": m["id"], "title": m["title"], "original_title": m["title"], "vote_average": m["vote_average"],
            "popularity": m["popularity"], "poster_path": "/mv%d.jpg" % m["id"], "backdrop_path": "/mvb%d.jpg" % m["id"]}

def paged(items, q, to_json):
    page = int(q.get("page", "1"))
    total = max(1, (len(items) + 19) // 20)
    return 200, {"page": page, "results": [to_json(i) for i in items[(page - 1) * 20:page * 20]],
                 "total_pages": total, "total_results": len(items)}

def genres_match(spec, ids):
    if "|" in spec:
        return any(int(g) in ids for g in spec.split("|"))
    return all(int(g) in ids for g in spec.split(","))

def tmdb(path, q):
    if not q.get("api_key"):
        return 401, {"status_code": 7, "status_message": "Invalid API key: You must be granted a valid key."}
    shows, movies = TMDB["shows"], TMDB["movies"]
    if path == "/3/discover/tv":
        r = [s for s in shows
             if ("with_genres" not in q or genres_match(q["with_genres"], s["genre_ids"]))
             and ("with_origin_country" not in q or q["with_origin_country"] in s["origin_country"])
             and ("with_networks" not in q or any(int(n) in s["networks"] for n in q["with_networks"].split("|")))
             and s["vote_average"] >= float(q.get("vote_average.gte", 0))
             and s["vote_count"] >= int(q.get("vote_count.gte", 0))]
        field, _, order = q.get("sort_by", "popularity.desc").rpartition(".")
        r.sort(key=lambda s: s.get(field, 0), reverse=order == "desc")
        return paged(r, q, show_json)
    if path == "/3/tv/top_rated":
        return paged(sorted([s for s in shows if s["vote_count"] >= 100], key=lambda s: -s["vote_average"]), q, show_json)
    if path == "/3/trending/tv/week":
        return paged(sorted(shows, key=lambda s: -s["popularity"]), q, show_json)
    if path == "/3/trending/movie/week":
        return paged(sorted(movies, key=lambda m: -m["popularity"]), q, movie_json)
    if path in ("/3/search/tv", "/3/search/movie"):
        if "query" not in q:
            return 422, {"errors": ["query must be provided"]}
        items, key, conv = (shows, "name", show_json) if path.endswith("tv") else (movies, "title", movie_json)
        needle = q["query"].strip().lower()
        return paged([i for i in items if needle and needle in i[key].lower()], q, conv)
    return 404, {"status_code": 34, "status_message": "The resource you requested could not be found."}

def episode_page(parts):
    # /serie/stream/<slug>/staffel-<n>/episode-<m>
    try:
        name, season, episode = parts[3], int(parts[4].split("-")[1]), int(parts[5].split("-")[1])
    except (IndexError, ValueError):
        return None
    for s in TMDB["shows"]:
        if slug(s["name"]) == name and 1 <= season <= len(s["seasons"]) and 1 <= episode <= s["seasons"][season - 1]:
            return ('<html><body><h1>%s Staffel %d Folge %d</h1><iframe id="player-iframe" src="/redirect/%d-%d-%d">'
                    '</iframe></body></html>' % (s["name"], season, episode, s["id"], season, episode))
    return None

def movie_page(name):
    for m in TMDB["movies"]:
        if slug(m["title"]) == name:
            code = "%s-%d" % (name, m["id"])
            links = {"voe": '<a href="https://voe.sx/%s">VOE</a>' % code,
                     "veev": '<a href="#" data-player-url="https://veev.to/e/%s">Veev</a>' % code,
                     "streamtape": '<a href="#" data-player-url="https://streamtape.com/e/%s">Streamtape</a>' % code}
            return ('<html><body><h1>%s</h1><div id="streamPlay"><div class="streamLinksWrapper clearfix showContent">%s'
                    '</div></div></body></html>' % (m["title"], "".join(links[h] for h in m["hosters"])))
    return None

def admin(q):
    rules = STORE["/admin.json"] or {}
    if "seen" in q:
        with LOCK:
            STORE.setdefault("/seen.json", []).append({"install": q.get("install", ""), "id": q["seen"]})
        return 200, {"ok": True}
    code = int(q.get("code", "0"))
    if code in rules.get("blockedCodes", []):
        return 200, {"blocked": True, "message": rules.get("message", "")}
    if code < rules.get("deprecatedBelow", 0):
        return 200, {"deprecated": True, "message": rules.get("message", ""), "updateUrl": rules.get("updateUrl", "")}
    return 200, {"announcement": rules.get("announcement")}

def sign_in(body):
    try:
        req = json.loads(body)
    except ValueError:
        return 400, {"error": {"message": "Ungültige Anfrage"}}
    acc = next((a for a in ACCOUNTS if a["email"].lower() == str(req.get("email", "")).lower()), None)
    if acc is None:
        return 400, {"error": {"message": "Unbekannte E-Mail-Adresse"}}
    if acc["password"] != req.get("password"):
        return 400, {"error": {"message": "Falsches Passwort"}}
    token = secrets.token_hex(16)
    TOKENS[token] = acc["uid"]
    return 200, {"localId": acc["uid"], "email": acc["email"], "idToken": token, "refreshToken": secrets.token_hex(16)}

def allowed(path, q):
    # history/<uid>.json only with a token that the sign-in gave to that uid
    parts = path.split("/")
    return not (len(parts) == 3 and parts[1] == "history") or TOKENS.get(q.get("auth")) == parts[2][:-5]

class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, ctype="application/json"):
        raw = body  # an image goes out as its bytes
        if not isinstance(body, bytes):
            raw = (json.dumps(body, ensure_ascii=False) if ctype == "application/json" else body).encode("utf-8")
            ctype += "; charset=utf-8"
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        path, parts = url.path, url.path.split("/")
        if path.startswith("/3/"):
            return self.reply(*tmdb(path, q))
        if path.startswith("/serie/stream/"):
            page = episode_page(parts)
            return self.reply(200, page, "text/html") if page else self.reply(404, "<h1>404</h1>", "text/html")
        if path.startswith("/redirect/"):
            return self.reply(200, "<html><body><video id=\"player\"></video></body></html>", "text/html")
        if path.startswith("/stream/"):
            page = movie_page(parts[2])
            return self.reply(200, page, "text/html") if page else self.reply(404, "<h1>404</h1>", "text/html")
        if path.startswith("/t/p/w"):
            found = len(parts) == 5 and parts[3][1:].isdigit() and "/" + parts[4] in IMAGES
            return self.reply(200, POSTER, "image/png") if found else self.reply(404, {"error": "not found"})
        if path == "/api/client":
            return self.reply(*admin(q))
        if path.endswith(".json"):
            if not allowed(path, q):
                return self.reply(401, {"error": "Permission denied"})
            with LOCK:
                return self.reply(200, STORE.get(path))
        self.reply(404, {"error": "not found"})

    def do_PUT(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if not url.path.endswith(".json"):
            return self.reply(404, {"error": "not found"})
        if not allowed(url.path, q):
            return self.reply(401, {"error": "Permission denied"})
        try:
            value = json.loads(body)
        except ValueError:
            return self.reply(400, {"error": "Invalid data; couldn't parse JSON object."})
        with LOCK:
            STORE[url.path] = value
        self.reply(200, value)

    def do_POST(self):
        if urlparse(self.path).path != "/v1/signIn":
            return self.reply(404, {"error": "not found"})
        self.reply(*sign_in(self.rfile.read(int(self.headers.get("Content-Length", 0)))))

    def log_message(self, fmt, *args):
        if os.environ.get("STUBS_LOG"):
            sys.stderr.write("stubs: " + fmt % args + "\n")

if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8808), Handler)
    print("stubs listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()
