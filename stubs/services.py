#!/usr/bin/env python3
"""Stand-in services for the app, on this machine only (loopback). The real servers can't be had.

- answer service (JSON over HTTP, operation in X-Amz-Target): AnswerQuery, Configuration, Feedback,
  TutorialQuestions, WhatsNew; answers are computed from the question and knowledge.json; also serves
  placeholder images (/images/<name>.png) and place pages (/place/<tkid>);
- speech recognition (POST /recognize): the "audio" is the utterance as text (the microphone
  stand-in reads it from a file); it returns that text as its n-best list;
- speech synthesis (HTTPS POST /CreateSpeech): checks the request's signature with the key it hands
  out in TTSParameters, refuses a wrong one (403) and returns an Ogg-typed body made from the text.

Usage: services.py [--answer-port N] [--asr-port N] [--tts-port N]   (0 picks a free port)
Prints "ready answer=<port> asr=<port> tts=<port>" once listening, then one line per request.
"""
import argparse
import colorsys
import datetime
import hashlib
import hmac
import http.server
import json
import math
import os
import re
import secrets
import ssl
import struct
import sys
import threading
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'knowledge.json'), encoding='utf-8') as f:
    KNOWLEDGE = json.load(f)
INDEX = {}
for kind in ('places', 'people', 'cities'):
    for item in KNOWLEDGE[kind]:
        INDEX[item['tkid']] = (kind, item)

TTS_KEY = secrets.token_hex(32)
TTS_REGION = 'local'
PORTS = {}


def log(*parts):
    print(*parts, flush=True)


class ServiceError(Exception):
    def __init__(self, status, kind, message):
        super().__init__(message)
        self.status, self.kind, self.message = status, kind, message


# ---- answers -------------------------------------------------------------------------------

def props(**values):
    return {key: [{'value': str(value)}] for key, value in values.items()}


def base_url():
    return 'http://127.0.0.1:%d' % PORTS['answer']


def image(tkid):
    return {'value': '%s/images/%s.png' % (base_url(), tkid)}


def plain(markup):
    return re.sub(r'<[^>]+>', '', markup)


def number(text):
    value = float(text)
    return int(value) if value.is_integer() else value


def fmt(value):
    return ('%d' % value) if float(value).is_integer() else ('%.6g' % value)


def distance(place, location):
    lat1, lon1 = math.radians(location['latitude']), math.radians(location['longitude'])
    lat2, lon2 = math.radians(place['latitude']), math.radians(place['longitude'])
    a = math.sin((lat2 - lat1) / 2) ** 2 + math.cos(lat1) * math.cos(lat2) * math.sin((lon2 - lon1) / 2) ** 2
    return 2 * 6371 * math.asin(math.sqrt(a))


def place_entity(place):
    return {'tkid': place['tkid'], 'title': {'text': place['name'], 'url': '%s/place/%s' % (base_url(), place['tkid'])},
            'subTitles': [{'text': place['address']}], 'image': image(place['tkid']),
            'displayHint': KNOWLEDGE['kinds'][place['kind']], 'layout': 'image-left',
            'properties': props(latitude=place['latitude'], longitude=place['longitude'], address=place['address'],
                                bucket=place['area'], map_zoom_level=15, phone=place['phone'])}


def person_entity(person, widget=True):
    entity = {'tkid': person['tkid'], 'title': {'text': person['name']}, 'subTitles': [{'text': person['summary']}],
              'image': image(person['tkid']), 'displayHint': 'human being'}
    if widget:
        entity['properties'] = props(widget='person')
    return entity


def singular(word):
    return word[:-1] if word.endswith('s') else word


def find(kind, name):
    for item in KNOWLEDGE[kind]:
        if item['name'].lower() == name.strip().lower():
            return item
    return None


def arithmetic(q):
    m = re.fullmatch(r"(?:what is |what's |calculate )?(-?\d+(?:\.\d+)?) *(times|x|\*|multiplied by|plus|\+|minus|-|divided by|/) *(-?\d+(?:\.\d+)?)", q)
    if not m:
        return None
    a, op, b = number(m.group(1)), m.group(2), number(m.group(3))
    symbol = {'times': '×', 'x': '×', '*': '×', 'multiplied by': '×', 'plus': '+', '+': '+', 'minus': '−', '-': '−',
              'divided by': '÷', '/': '÷'}[op]
    if symbol == '÷' and b == 0:
        return {'template': 'answer', 'fullAnswerText': 'Dividing by zero has no answer.'}
    result = {'×': a * b, '+': a + b, '−': a - b, '÷': a / b if b else 0}[symbol]
    return {'template': 'answer', 'fullAnswerText': '%s %s %s = <b>%s</b>' % (fmt(a), symbol, fmt(b), fmt(result))}


def true_false(q):
    m = re.fullmatch(r'is (.+?) an? (.+)', q)
    if not m:
        return None
    subject, cls = m.group(1), m.group(2)
    for fact in KNOWLEDGE['facts']:
        if fact['subject'] == subject and fact['class'] == cls:
            article = 'an' if cls[0] in 'aeiou' else 'a'
            text = '%s is %s%s %s.' % (subject[0].upper() + subject[1:], '' if fact['answer'] else 'not ', article, cls)
            return {'template': 'true' if fact['answer'] else 'false', 'fullAnswerText': text}
    return None


def time_in(q):
    m = re.fullmatch(r"(?:what time is it|what's the time|what is the time|time) in (.+)", q)
    city = find('cities', m.group(1)) if m else None
    if not city:
        return None
    now = datetime.datetime.now(datetime.timezone.utc) + datetime.timedelta(hours=city['utc_offset'])
    hour = now.hour % 12 or 12
    am_pm = 'AM' if now.hour < 12 else 'PM'
    return {'template': 'answer',
            'fullAnswerText': 'It is <b>%d:%02d %s</b> in %s.' % (hour, now.minute, am_pm, city['name']),
            'mainEntity': {'tkid': 'time-' + city['tkid'],
                           'properties': props(widget='time', hour=hour, minute=now.minute, am_pm=am_pm,
                                               widgetSubtitle=now.strftime('%A %d %B'))},
            'questionEntities': [{'tkid': city['tkid'], 'title': {'text': city['name']}, 'properties': props(name=city['name'])}]}


def who_is(q):
    m = re.fullmatch(r'who (?:is|was) (.+)', q)
    person = find('people', m.group(1)) if m else None
    if not person:
        return None
    result = {'template': 'answer',
              'fullAnswerText': '<b>%s</b>: %s. %s' % (person['name'], person['summary'], person['fact']),
              'mainEntity': person_entity(person), 'questionEntities': [person_entity(person, False)]}
    related = INDEX.get(person['related'] or '')
    if related:
        result['byTheWay'] = {'question': 'Who is %s?' % related[1]['name'],
                              'text': 'By the way, %s worked with %s.' % (person['name'], related[1]['name'])}
    return result


def places(q, location):
    m = re.fullmatch(r'(.+?) (near me|nearby|in (.+))', q)
    if not m:
        return None
    kind = singular(m.group(1))
    found = [p for p in KNOWLEDGE['places'] if p['kind'] == kind]
    if not found:
        return None
    if m.group(3):
        found = [p for p in found if p['area'].lower() == m.group(3)]
        where = 'in ' + m.group(3).title()
    else:
        where = 'near you'
        if location:
            found.sort(key=lambda p: distance(p, location))
    if not found:
        return {'template': 'answer', 'fullAnswerText': 'I know of no %ss %s.' % (kind, where)}
    intro = 'Here %s %d %s%s %s:' % ('is' if len(found) == 1 else 'are', len(found), kind, '' if len(found) == 1 else 's', where)
    result = {'template': 'answer', 'fullAnswerText': intro, 'listIntroductionText': intro,
              'answerEntities': [place_entity(p) for p in found]}
    if len(found) > 5:
        result['mainEntity'] = {'tkid': 'list-' + kind, 'properties': props(widget='local')}
    return result


def pictures(q):
    m = re.fullmatch(r'(?:show me )?pictures of (.+)', q)
    if not m:
        return None
    subject = m.group(1)
    found = [place_entity(p) for p in KNOWLEDGE['places'] if p['kind'] == singular(subject) or p['area'].lower() == subject]
    person = find('people', subject)
    if person:
        found.append(person_entity(person, False))
    if not found:
        return None
    return {'template': 'image-list', 'fullAnswerText': 'Here are pictures of %s:' % subject,
            'answerEntities': [{'tkid': e['tkid'], 'title': e['title'], 'image': e['image']} for e in found]}


def phone_number(q):
    m = re.fullmatch(r"(?:what is |what's )?(?:the )?phone number (?:of|for) (.+)", q)
    place = find('places', m.group(1)) if m else None
    if not place:
        return None
    return {'template': 'answer',
            'fullAnswerText': "The phone number of %s is <a tkid='[phone number: [\"%s\"]]'>%s</a>." % (
                place['name'], place['phone'], place['phone']),
            'questionEntities': [{'tkid': place['tkid'], 'title': {'text': place['name']}}]}


def resolve(question, history):
    """Replaces he, she, it and there by the newest matching entity of the history."""
    entities = [INDEX[t] for h in history for t in (h.get('questionEntities') or []) + (h.get('answerEntities') or [])
                if t in INDEX]
    people = [e for kind, e in entities if kind == 'people']
    where = [e for kind, e in entities if kind in ('cities', 'places')]
    if people:
        pronoun = r'\b(he|him)\b' if people[0]['gender'] == 'male' else r'\b(she|her)\b'
        question = re.sub(pronoun, people[0]['name'], question, flags=re.I)
    if where:
        question = re.sub(r'\bthere\b', 'in ' + where[0]['name'], question, flags=re.I)
        question = re.sub(r'^(is) it\b', r'\1 ' + where[0]['name'], question, flags=re.I)
    return question


def canonical(question):
    question = question.strip().rstrip('?.! ')
    return question[:1].upper() + question[1:] + '?'


def answer_query(request):
    query = request.get('query') or {}
    texts = query.get('inputTexts') or []
    if not texts or not (texts[0].get('text') or '').strip():
        raise ServiceError(400, 'com.amazon.eviarcusservice#ValidationException', 'The query has no text')
    asked = texts[0]['text'].strip()
    question = resolve(asked, request.get('history') or [])
    q = question.lower().strip().rstrip('?.! ')
    answer = (arithmetic(q) or true_false(q) or time_in(q) or who_is(q) or places(q, query.get('location'))
              or pictures(q) or phone_number(q)
              or {'template': 'not-understood', 'fullAnswerText': "Sorry, I don't know the answer to that yet."})
    by_the_way = answer.pop('byTheWay', None)
    answer.update({'inputText': asked, 'answeredQuestion': canonical(question), 'allowFeedback': True,
                   'spokenAnswerText': plain(answer.get('listIntroductionText') or answer['fullAnswerText'])})
    now = datetime.datetime.now(datetime.timezone.utc).strftime('%Y%m%dT%H%M%SZ')
    response = {'requestId': request.get('requestId'), 'answer': answer,
                'ttsParameters': {'endpoint': 'https://localhost:%d' % PORTS['tts'], 'accessId': 'stand-in',
                                  'key': TTS_KEY, 'date': now, 'region': TTS_REGION, 'voice': 'Amy'}}
    if by_the_way:
        response['byTheWay'] = by_the_way
    return response


def operation(name, request):
    if name == 'AnswerQuery':
        return answer_query(request)
    if name == 'Configuration':
        config = dict(KNOWLEDGE['configuration'])
        config['asrEndpoint'] = 'http://127.0.0.1:%d/recognize' % PORTS['asr']
        return config
    if name == 'Feedback':
        if not request.get('requestId'):
            raise ServiceError(400, 'com.amazon.eviarcusservice#ValidationException', 'Feedback needs a request id')
        return {}
    if name == 'TutorialQuestions':
        return KNOWLEDGE['tutorial']
    if name == 'WhatsNew':
        return KNOWLEDGE['whatsNew']
    raise ServiceError(400, 'com.amazon.coral.service#UnknownOperationException', 'No operation ' + name)


def png(name):
    """A solid 48x48 placeholder image, its colour taken from the name."""
    rgb = bytes(int(c * 255) for c in colorsys.hsv_to_rgb(int(hashlib.md5(name.encode()).hexdigest()[:4], 16) / 65535, 0.5, 0.85))
    raw = b''.join(b'\x00' + rgb * 48 for _ in range(48))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 48, 48, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Handler(http.server.BaseHTTPRequestHandler):
    service = ''

    def log_message(self, *args):
        pass

    def reply(self, status, body, content_type='application/json'):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))


class AnswerHandler(Handler):
    def do_POST(self):
        name = (self.headers.get('X-Amz-Target') or '').rsplit('.', 1)[-1]
        try:
            request = json.loads(self.body() or b'{}')
            log('answer', name, json.dumps(request, sort_keys=True))
            self.reply(200, json.dumps(operation(name, request)).encode())
        except ServiceError as e:
            log('answer', name, 'error', e.message)
            self.reply(e.status, json.dumps({'__type': e.kind, 'message': e.message}).encode())
        except ValueError as e:
            self.reply(400, json.dumps({'__type': 'com.amazon.coral.service#SerializationException', 'message': str(e)}).encode())

    def do_GET(self):
        log('answer GET', self.path)
        m = re.fullmatch(r'/images/([\w-]+)\.png', self.path)
        if m:
            return self.reply(200, png(m.group(1)), 'image/png')
        m = re.fullmatch(r'/place/([\w-]+)', self.path)
        if m and m.group(1) in INDEX:
            item = INDEX[m.group(1)][1]
            page = '<html><body><h1>%s</h1><p>%s</p><p><a href="tel:%s">%s</a></p></body></html>' % (
                item['name'], item.get('address', ''), item.get('phone', ''), item.get('phone', ''))
            return self.reply(200, page.encode(), 'text/html')
        self.reply(404, b'not found', 'text/plain')


class SpeechHandler(Handler):
    def do_POST(self):
        text = self.body().decode('utf-8', 'replace').strip()
        most = max(1, int(self.headers.get('X-Max-Results') or 1))
        hypotheses = []
        for candidate in (text, text.lower()):
            if candidate and candidate not in [h['utterance'] for h in hypotheses]:
                hypotheses.append({'utterance': candidate, 'confidence': round(0.9 / (len(hypotheses) + 1), 3)})
        log('asr', self.headers.get('X-Request-Id'), self.headers.get('X-Locale'), repr(text))
        self.reply(200, json.dumps({'utterances': [{'hypotheses': hypotheses[:most]}] if hypotheses else []}).encode())


def sha256_hex(data):
    return hashlib.sha256(data).hexdigest()


class SynthesisHandler(Handler):
    def do_POST(self):
        body = self.body()
        auth = self.headers.get('Authorization') or ''
        date = self.headers.get('Date') or ''
        m = re.fullmatch(r'AWS4-HMAC-SHA256 Credential=[^,]+, SignedHeaders=([^,]+), Signature=([0-9a-f]+)', auth)
        if not m or len(date) < 8 or self.path != '/CreateSpeech':
            log('tts refused: malformed request')
            return self.reply(403, b'{"message": "Missing or malformed signature"}')
        headers = 'content-type:%s\ndate:%s\nhost:%s\nrequest-client-id:%s\n' % (
            self.headers.get('Content-Type'), date, self.headers.get('Host'), self.headers.get('request-client-id'))
        canonical_request = '\n'.join(['POST', '/CreateSpeech', '', headers, m.group(1), sha256_hex(body)])
        scope = '%s/%s/tts/aws4_request' % (date[:8], TTS_REGION)
        to_sign = '\n'.join(['AWS4-HMAC-SHA256', date, scope, sha256_hex(canonical_request.encode())])
        expected = hmac.new(bytes.fromhex(TTS_KEY), to_sign.encode(), hashlib.sha256).hexdigest()
        if not hmac.compare_digest(expected, m.group(2)):
            log('tts refused: bad signature')
            return self.reply(403, b'{"message": "The request signature does not match"}')
        text = json.loads(body)['Input']['Data']
        log('tts', repr(text))
        self.reply(200, b'OggS\x00\x02' + text.encode('utf-8'), 'audio/ogg')


def serve(handler, port, tls=False):
    server = http.server.ThreadingHTTPServer(('127.0.0.1', port), handler)
    if tls:
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(os.path.join(HERE, 'tls', 'localhost-cert.pem'), os.path.join(HERE, 'tls', 'localhost-key.pem'))
        server.socket = context.wrap_socket(server.socket, server_side=True)
    threading.Thread(target=server.serve_forever, daemon=True).start()
    return server.server_address[1]


def main():
    parser = argparse.ArgumentParser(description='Stand-in services for the app')
    parser.add_argument('--answer-port', type=int, default=8470)
    parser.add_argument('--asr-port', type=int, default=8471)
    parser.add_argument('--tts-port', type=int, default=8472)
    args = parser.parse_args()
    PORTS['asr'] = serve(SpeechHandler, args.asr_port)
    PORTS['tts'] = serve(SynthesisHandler, args.tts_port, tls=True)
    PORTS['answer'] = serve(AnswerHandler, args.answer_port)
    log('ready answer=%d asr=%d tts=%d' % (PORTS['answer'], PORTS['asr'], PORTS['tts']))
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
