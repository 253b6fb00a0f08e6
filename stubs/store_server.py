#!/usr/bin/env python3
"""Stand-in for the store's server, which can't be had here: a small working replacement for running the app.

Usage: python3 stubs/store_server.py [port]   (8080 by default, the app's default store.baseUrl)
Data: store_data.json beside this file; apk files are served from the apk/ folder beside it.
Every answer is computed from the request and the data file.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))


def load():
    with open(os.path.join(HERE, "store_data.json"), encoding="utf-8") as f:
        return json.load(f)


def ok(data, **extra):
    return dict(code=0, msg="ok", data=data, **extra)


def check_version(data, body, host):
    channel = data["versions"].get(body.get("channel"))
    if channel is None:
        return {"code": 1, "msg": "unknown channel %s" % body.get("channel"), "data": None}
    versions = channel.get(str(body.get("platform")), [])
    if not versions:
        return ok(None)
    newest = dict(max(versions, key=lambda v: v["appCode"]))
    newest["apkDownloadAddress"] = "http://%s%s" % (host, newest["apkDownloadAddress"])
    return ok(newest)


def share_app_list(data, body, host):
    share = data["shares"].get(str(body.get("code", "")))
    if share is None:
        return ok([], userName="")
    return ok(share["apps"], userName=share["userName"])


def recommend_list(data, body, host):
    return ok([data["apps"][str(i)] for i in data["recommend"].get(str(body.get("type")), [])])


ROUTES = {
    "/api/homepage/checkVersion": check_version,
    "/api/homepage/shareAppList": share_app_list,
    "/api/recommend/list": recommend_list,
}


def apk_paths(data):
    named = [v["apkDownloadAddress"] for c in data["versions"].values() for p in c.values() for v in p]
    named += [a["apkDownloadAddress"] for s in data["shares"].values() for a in s["apps"]]
    return set(named)


class Handler(BaseHTTPRequestHandler):
    def send(self, status, payload, kind):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def do_POST(self):
        route = ROUTES.get(self.path)
        if route is None:
            return self.send(404, b"not found", "text/plain")
        length = int(self.headers.get("Content-Length", 0))
        try:
            body = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            return self.send(400, b"bad json", "text/plain")
        answer = route(load(), body, self.headers.get("Host", "localhost"))
        self.send(200, json.dumps(answer, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def do_GET(self):
        path = os.path.join(HERE, self.path.lstrip("/"))
        if self.path not in apk_paths(load()) or not os.path.isfile(path):
            return self.send(404, b"not found", "text/plain")
        with open(path, "rb") as f:
            self.send(200, f.read(), "application/vnd.android.package-archive")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print("store stand-in on http://localhost:%d" % port)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
