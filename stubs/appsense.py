# Stand-in for the AppSense server, reached as the agent's HTTP proxy: appsense.py PORT [DATA]
import hashlib, json, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import urlsplit, parse_qsl

data = json.load(open(sys.argv[2] if len(sys.argv) > 2 else sys.path[0] + '/appsense.json'))

class AppSense(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        query = dict(parse_qsl(url.query))
        service = data.get(query['service'], {})
        if url.path.endswith('/configuration'):
            body = service.get(query['action'])
        elif url.path.endswith('/appfirewall'):
            rules = service.get('rules', {})
            ids = [str(i) for i in json.loads(query['ruleids'])]
            body = {i: rules[i] for i in ids} if set(ids) <= rules.keys() else None
        else:
            content = self.rfile.read(int(self.headers['Content-Length']))
            print(query['file'], hashlib.sha256(content).hexdigest(), flush=True)
            body = {}
        self.send_response(404 if body is None else 200)
        self.end_headers()
        self.wfile.write(json.dumps(body).encode())

    do_POST = do_GET

HTTPServer(('127.0.0.1', int(sys.argv[1])), AppSense).serve_forever()
