#!/usr/bin/env python3
"""Stand-in for the skin clinic's booking server, which can't be had here.

The app's Robolectric tests talk to it over HTTP just as the app talks to the clinic's server:
every call is a form-encoded POST to <server_url><endpoint> and every reply is a JSON object with
a "status". It does the real work (sign-in locks, client matching, free times from the nurses'
shifts minus booked tickets, card checks, cancellation fees, rewards ...) on data kept only in
memory. The seed data is computed relative to the current local time when the server starts and
again on every POST __reset; GET/POST __state returns the whole live state, and POST __set with
processing_seconds=<n> sets how long a new ticket reports ticket id "0", and with unavailable=1
makes every other endpoint fail (HTTP 503) until the next __reset.

Start:  python3 stubs/clinic_server.py [--port 8765] [--host 127.0.0.1]
It prints "clinic stand-in listening on <host>:<port>" once it accepts requests.
Python 3 standard library only.
"""
import argparse
import json
import math
import random
import sys
import threading
from datetime import date, datetime, time, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

CLINICS = {"G": "Glendale", "E": "Encino", "I": "Irvine", "N": "Newport Beach"}
SHIFTS = {"Morning": (9, 13), "Afternoon": (13, 17), "Evening": (17, 20)}
TYPES = [{"treatment_name": key, "treatment_display_name": name, "treatment_icon_url": "",
          "age_limit": age} for key, name, age in [("laser", "Laser Hair Removal", "18"),
                                                   ("facial", "Facial", ""),
                                                   ("peel", "Chemical Peel", "16")]]
# areaID, areaName, gender, price, length (minutes)
AREAS = {
    "laser": [("1", "Underarms", "Both", 80, 15), ("2", "Full Legs", "Both", 250, 60),
              ("3", "Bikini", "Female", 120, 30), ("4", "Back", "Male", 220, 45),
              ("5", "Upper Lip", "Female", 60, 15)],
    "facial": [("10", "Classic Facial", "Both", 90, 60), ("11", "Acne Facial", "Both", 110, 60)],
    "peel": [("20", "Face Peel", "Both", 150, 30), ("21", "Neck Peel", "Both", 100, 30)],
}

def question(text, title=None, ask=None, decline=None, min_age=None):
    return {"str1": text, "str2": title, "str3": ask, "str4": decline, "str5": min_age,
            "bool1": title is not None}

QUESTIONS = {
    "laser": [
        question("Have you been tanning or in strong sun in the last 2 weeks?"),
        question("Are you taking any medication?", "Please list the medication you take",
                 "Do you agree that the clinic may treat you while on this medication?",
                 "We are sorry, we can not treat you while you take this medication. "
                 "Please call us."),
        question("Do you have a tattoo in the treatment area?"),
    ],
    "facial": [question("Do you have sensitive skin?"),
               question("Are you allergic to any skin care product?")],
    "peel": [
        question("Are you under 18?", "Please enter your age", "Do you have a parent's consent?",
                 "A parent's consent is required.", "16"),
        question("Have you used retinol products in the last 7 days?"),
    ],
}
CARD_LIMIT = 200.0          # areas' total price from which a card (and a 50% deposit) is needed
FAILS_TO_LOCK, LOCK_MINUTES = 3, 15
FEE_HOURS, CONFIRM_HOURS, TOUCHUP_DAYS, SEARCH_DAYS = 24, 72, 90, 30
LEVELS = [(1, "Silver", 0), (2, "Gold", 500), (3, "Platinum", 1500)]
RECORD_KEYS = ["id", "fldClientID", "fldFirstName", "fldLastName", "fldAddress", "fldAddress2",
               "fldCity", "fldState", "fldZIP", "fldHomePhone", "fldWorkPhone", "fldCellPhone",
               "fldSex", "fldDOB", "fldEMail", "fldPrimaryPhoneNumber", "profilepic", "prepay",
               "fldBalance", "medcondition", "medconditiontext", "passwordReset"]
BLOCKED_MESSAGE = "Online booking is blocked for your account. Please call the clinic."
NOT_CANCELABLE = "This appointment can not be canceled."
BAD_DOB = "Please enter a valid date of birth as MM/DD/YYYY."

LOCK = threading.Lock()
STATE = {}


# ---------------------------------------------------------------- seed data
def client(n, first, last, email, password, dob, sex, city, zip_, cell, **extra):
    """A client record; password None means no app account."""
    c = {"id": str(n), "fldClientID": str(1000 + n), "fldFirstName": first, "fldLastName": last,
         "fldAddress": "%d Main St" % (100 + n), "fldAddress2": "", "fldCity": city,
         "fldState": "CA", "fldZIP": zip_, "fldHomePhone": "", "fldWorkPhone": "",
         "fldCellPhone": cell, "fldSex": sex, "fldDOB": dob, "fldEMail": email,
         "fldPrimaryPhoneNumber": cell, "profilepic": "", "prepay": "0", "fldBalance": "0.00",
         "medcondition": "No", "medconditiontext": "", "passwordReset": "0",
         "password": password, "devicetoken": "", "failures": 0, "locked_until": None,
         "blocked": "", "blocked_areas": [], "blocked_text": "", "pending_email": ""}
    c.update(extra)
    return c

def seed(now):
    """Builds the whole state; every date is relative to now (local time)."""
    today, hour = now.date(), now.replace(minute=0, second=0, microsecond=0)

    def at(days, h):
        return datetime.combine(today + timedelta(days=days), time(h))

    clients = [
        client(1, "Jane", "Doe", "jane@example.com", "secret1", "01/02/1990", "Female",
               "Glendale", "91203", "8185550001"),
        client(2, "Mark", "Smith", "mark@example.com", "secret2", "05/05/1985", "Male",
               "Encino", "91316", "8185550002", prepay="1"),
        client(3, "Nora", "Nodob", "nodob@example.com", "secret3", "", "Female",
               "Irvine", "92618", "9495550003"),
        client(4, "Rita", "Reset", "reset@example.com", "temp123", "04/04/1992", "Female",
               "Glendale", "91203", "8185550004", passwordReset="1"),
        client(5, "Bob", "Blocked", "blocked@example.com", "secret4", "03/03/1970", "Male",
               "Encino", "91316", "8185550005", blocked=BLOCKED_MESSAGE),
        client(6, "Olivia", "Out", "out@example.com", "secret5", "06/06/1995", "Female",
               "Newport Beach", "92660", "9495550006", blocked_areas=["2"],
               blocked_text="We are sorry, Full Legs can not be booked online for you. "
                            "Please choose other areas or call us."),
        client(7, "Walter", "Walkin", "", None, "07/07/1975", "Male",
               "Glendale", "91203", "8185550101"),
        client(8, "Maria", "Lopez", "", None, "08/08/1980", "Female",
               "Glendale", "91203", "8185550102"),
        client(9, "Maria", "Lopez", "", None, "08/08/1980", "Female",
               "Irvine", "92618", "9495550103"),
    ]
    def nurse(nid, first, last, types, clinic, shifts, days):
        # schedule: weekday (Mon=0) -> [clinic, shifts]; nobody works on Sunday (6)
        return {"employeeID": nid, "first": first, "last": last, "types": types,
                "schedule": {d: [clinic, shifts] for d in range(days)}}

    full, daytime = list(SHIFTS), ["Morning", "Afternoon"]
    nurses = [nurse("101", "Anna", "Green", ["laser", "facial", "peel"], "G", full, 5),  # Mon-Fri
              nurse("102", "Beth", "Brown", ["laser", "peel"], "E", full, 6),
              nurse("103", "Carla", "White", ["laser", "facial"], "I", daytime, 6),
              nurse("104", "Dana", "Black", ["laser", "facial"], "N", full, 6),
              nurse("105", "Eva", "Gray", ["laser"], "G", daytime, 6)]

    def ticket(tid, cid, nurse, loc, start, typ, ids, status="Open"):
        chosen = areas_of(typ, ids)
        length = sum(a[4] for a in chosen)
        return {"ticketID": tid, "clientID": cid, "nurse": nurse, "location": loc,
                "start": start, "end": start + timedelta(minutes=length), "type": typ,
                "areas": ids, "price": float(sum(a[3] for a in chosen)), "answers": [],
                "card": "", "charged": 0.0, "confirmed": False,
                "created": min(start, now) - timedelta(days=14), "status": status, "fee": 0.0}

    tickets = [
        ticket(7001, "1001", "101", "G", at(-30, 10), "laser", ["1"], "Closed"),
        ticket(7002, "1001", "101", "G", at(5, 10), "laser", ["2"]),
        ticket(7003, "1001", "101", "G", hour + timedelta(hours=30), "laser", ["3"]),
        ticket(7004, "1001", "105", "G", hour + timedelta(hours=3), "laser", ["5"]),
        ticket(7005, "1006", "102", "E", hour + timedelta(hours=3), "laser", ["1"]),
    ]
    cards = [{"paymentProfileId": pid, "clientID": "1001", "last4": last4,
              "exp": "%02d/%d" % (month, today.year + years), "first": "Jane", "last": "Doe",
              "address": "101 Main St", "city": "Glendale", "state": "CA", "zip": "91203",
              "default": default}
             for pid, last4, month, years, default in [("501", "1111", 12, 3, True),
                                                       ("502", "4444", 6, 2, False)]]
    note = lambda i, msg, cat, ago, unread: {"id": str(i), "userID": "1001", "message": msg,
                                             "unread": unread, "category": cat,
                                             "date": now - ago}
    notifications = [
        note(1, "Thank you for your visit. You earned 80 reward points.", "rewards",
             timedelta(days=30), False),
        note(2, "Your Laser Hair Removal appointment on %s at Glendale is booked."
             % show_dt(tickets[1]["start"]), "appointment", timedelta(days=10), False),
        note(3, "This month: 20% off every Chemical Peel.", "promotion", timedelta(days=2), True),
        note(4, "Please confirm your appointment on %s." % show_dt(tickets[2]["start"]),
             "appointment", timedelta(hours=1), True),
    ]
    runs = {"fldStartDate": str(today - timedelta(days=365)),
            "fldEndDate": str(today + timedelta(days=365))}
    programs = [
        dict(runs, fldID="1", fldRewardProgramID=1, fldName="Glow Club", fldPoints=100,
             category="all", fldDescription="Earn 1 point for every dollar you spend."),
        dict(runs, fldID="2", fldRewardProgramID=2, fldName="Glow Club Plus", fldPoints=250,
             category="laser",
             fldDescription="For laser clients: 250 points to start, then 1 point per dollar."),
    ]
    rewards = [{"fldRewardID": 1, "clientID": "1001", "programID": "2",
                "date": str(today - timedelta(days=60))}]
    return {"clients": clients, "nurses": nurses, "tickets": tickets, "cards": cards,
            "notifications": notifications, "programs": programs, "rewards": rewards,
            "processing_seconds": 60,
            "next": {"client": 10, "ticket": 7006, "card": 503, "notification": 5, "reward": 2}}


# ---------------------------------------------------------------- helpers
def money(x):
    return "%.2f" % x

def show_dt(dt):
    return dt.strftime("%a %b %d %Y %I:%M %p")

def parse_mdy(text, today):
    """MM/dd/yyyy -> date, or None when malformed or in the future."""
    try:
        m, d, y = (int(p) for p in text.strip().split("/"))
        dob = date(y, m, d) if y >= 1000 else None
    except (ValueError, AttributeError):
        return None
    return dob if dob and dob <= today else None

def parse_ymd(text, fallback):
    try:
        return datetime.strptime(text.strip(), "%Y-%m-%d").date()
    except (ValueError, AttributeError):
        return fallback

def age_of(dob_text, today):
    dob = parse_mdy(dob_text, today)
    if dob is None:
        return "ask"
    return str(today.year - dob.year - ((today.month, today.day) < (dob.month, dob.day)))

def record(c, now):
    out = {k: c[k] for k in RECORD_KEYS}
    out["age"] = age_of(c["fldDOB"], now.date())
    return out

def find_client(cid):
    cid = (cid or "").strip()
    return next((c for c in STATE["clients"] if cid and c["fldClientID"] == cid), None)

def find_account(email):
    email = (email or "").strip().lower()
    return next((c for c in STATE["clients"] if email and c["password"] is not None
                 and c["fldEMail"].lower() == email), None)

def blocked(c):
    return {"status": "blocked", "message": c["blocked"]}

def type_key(name):
    """Accepts the type's key or its display name (history sends the display name)."""
    n = (name or "").strip().lower()
    return next((t["treatment_name"] for t in TYPES
                 if n in (t["treatment_name"], t["treatment_display_name"].lower())), None)

def display_name(typ):
    return next(t["treatment_display_name"] for t in TYPES if t["treatment_name"] == typ)

def split_ids(text):
    return [i.strip() for i in (text or "").split("|") if i.strip()]

def areas_of(typ, ids):
    return [a for a in AREAS.get(typ, []) if a[0] in ids]

def status_of(t, now):
    """An Open ticket whose end is past counts as Closed."""
    return "Closed" if t["status"] == "Open" and t["end"] <= now else t["status"]

def notify(cid, message, category, now):
    n = STATE["next"]["notification"]
    STATE["next"]["notification"] += 1
    STATE["notifications"].append({"id": str(n), "userID": cid, "message": message,
                                   "unread": True, "category": category, "date": now})

def quote(c, typ, ids, now):
    """Length, full price, price to pay (half for a touch-up), touch-up flag, card needed."""
    chosen = areas_of(typ, ids)
    total = float(sum(a[3] for a in chosen))
    since = now - timedelta(days=TOUCHUP_DAYS)
    touch = c is not None and any(
        t["clientID"] == c["fldClientID"] and t["type"] == typ and status_of(t, now) == "Closed"
        and since <= t["start"] and set(t["areas"]) & set(ids) for t in STATE["tickets"])
    return (sum(a[4] for a in chosen), total, total / 2 if touch else total, touch,
            total >= CARD_LIMIT)

def shifts_of(shift):
    shift = (shift or "").strip().capitalize()
    return [shift] if shift in SHIFTS else list(SHIFTS)

def locations(loc):
    loc = (loc or "").strip().upper()
    return [loc] if loc in CLINICS else list(CLINICS)

def nurses_for(typ, nurseid):
    nurseid = (nurseid or "-1").strip()
    return [n for n in STATE["nurses"]
            if typ in n["types"] and nurseid in ("-1", "", n["employeeID"])]

def free_starts(nurse, loc, day, shift, length, now):
    """Starts on the 30-minute grid inside the shift where `length` minutes fit between the
    nurse's Open tickets at that clinic; only when she works there that weekday and shift."""
    plan = nurse["schedule"].get(day.weekday())
    if not plan or plan[0] != loc or shift not in plan[1] or length <= 0:
        return []
    busy = [(t["start"], t["end"]) for t in STATE["tickets"] if t["nurse"] == nurse["employeeID"]
            and t["location"] == loc and t["status"] == "Open"]
    t, stop = (datetime.combine(day, time(h)) for h in SHIFTS[shift])
    need, out = timedelta(minutes=length), []
    while t + need <= stop:
        if t > now and all(t + need <= b0 or t >= b1 for b0, b1 in busy):
            out.append(t)
        t += timedelta(minutes=30)
    return out

def free_slots(nurses, locs, day, shifts, length, now):
    """{(start, clinic)} where any of the nurses is free on the given day and shifts."""
    return {(t, loc) for n in nurses for loc in locs for sh in shifts
            for t in free_starts(n, loc, day, sh, length, now)}

def luhn(digits):
    total = 0
    for i, ch in enumerate(reversed(digits)):
        d = int(ch) * (2 if i % 2 else 1)
        total += d - 9 if d > 9 else d
    return total % 10 == 0

def card_problem(f, now):
    """None when the card fields in f hold a valid, unexpired card, else the error message."""
    digits = "".join(ch for ch in f.get("cardnumber", "") if ch not in " -")
    if not digits.isdigit() or not 13 <= len(digits) <= 19 or not luhn(digits):
        return "The card number is not valid."
    try:
        month, year = int(f.get("cardmonth", "")), int(f.get("cardyear", ""))
    except ValueError:
        return "The card has expired."
    year += 2000 if year < 100 else 0
    if not 1 <= month <= 12 or (year, month) < (now.year, now.month):
        return "The card has expired."
    return None

def last_four(f):
    return "".join(ch for ch in f["cardnumber"] if ch.isdigit())[-4:]

def cards_of(c):
    return [k for k in STATE["cards"] if k["clientID"] == c["fldClientID"]]

def default_card(c):
    return next((k for k in cards_of(c) if k["default"]), None)

def card_out(k):
    return {"clientId": k["clientID"], "profileId": "P" + k["clientID"],
            "paymentProfileId": k["paymentProfileId"], "cardNum": k["last4"],
            "cardExp": k["exp"], "defaultCard": "1" if k["default"] else "0",
            "firstName": k["first"], "lastName": k["last"]}

def answers(f):
    """The answers JSON array sent by the app, or its raw text when it is not JSON."""
    try:
        return json.loads(f.get("answers") or "[]")
    except ValueError:
        return f.get("answers", "")

def find_ticket(c, ticketid):
    return next((t for t in STATE["tickets"] if c and str(t["ticketID"]) == (ticketid or "").strip()
                 and t["clientID"] == c["fldClientID"]), None)

def ticket_times(t):
    return {"fldEmployeeID": t["nurse"], "fldStartDate": t["start"].strftime("%Y-%m-%d"),
            "fldStartTime": t["start"].strftime("%H:%M:%S"),
            "fldEndTime": t["end"].strftime("%H:%M:%S"),
            "length": str(int((t["end"] - t["start"]).total_seconds() // 60)),
            "location": t["location"], "treatmentType": display_name(t["type"]),
            "formattedDate": t["start"].strftime("%Y-%m-%d %H:%M:%S")}

def cancelable(c, ticketid, now):
    t = find_ticket(c, ticketid)
    return t if t and status_of(t, now) == "Open" and t["start"] > now else None


# ---------------------------------------------------------------- authentication endpoints
def login(f, now):
    c = find_account(f.get("email"))
    wrong = {"status": "NO", "message": "Wrong email or password."}
    if c is None:
        return wrong
    if c["locked_until"] and c["locked_until"] > now:
        left = math.ceil((c["locked_until"] - now).total_seconds() / 60)
        return {"status": "Locked", "message": "Your account is locked for %d more minute(s) "
                                               "after too many failed sign-ins." % left}
    if f.get("password", "") != c["password"]:
        c["failures"] += 1
        if c["failures"] >= FAILS_TO_LOCK:
            c["failures"], c["locked_until"] = 0, now + timedelta(minutes=LOCK_MINUTES)
        return wrong
    c["failures"], c["locked_until"] = 0, None
    if f.get("devicetoken", "").strip():
        c["devicetoken"] = f["devicetoken"].strip()
    return {"status": "Yes", "user": record(c, now)}

def same_person(c, first, last, dob):
    return (c["fldFirstName"].strip().lower() == first.strip().lower()
            and c["fldLastName"].strip().lower() == last.strip().lower()
            and parse_mdy(c["fldDOB"], date.max) == dob)

def verifyclient(f, now):
    dob = parse_mdy(f.get("dob", ""), now.date())
    if dob is None:
        return {"status": "error", "pass": "Please enter your date of birth as MM/DD/YYYY."}
    found = [c for c in STATE["clients"]
             if same_person(c, f.get("firstname", ""), f.get("lastname", ""), dob)]
    stopped = next((c for c in found if c["blocked"]), None)
    if stopped:
        return blocked(stopped)
    if not found:
        return {"status": "ok", "pass": "No"}
    if len(found) == 1 and found[0]["password"] is not None:
        return {"status": "ok", "pass": "Exist"}
    for c in found:
        c["pending_email"] = f.get("email", "").strip()
    if len(found) == 1:
        return {"status": "ok", "pass": "Yes", "user": record(found[0], now)}
    return {"status": "ok", "pass": "Multi", "clientlist": [
        {"clientinfo": "%s %s, %s, cell ending %s" % (c["fldFirstName"], c["fldLastName"],
                                                      c["fldCity"], c["fldCellPhone"][-4:]),
         "fldClientID": c["fldClientID"]} for c in found]}

def resetpassword(f, now):
    c = find_account(f.get("email"))
    if c is None:
        return {"status": "ok", "message": "We could not find an account with this email address."}
    c["password"], c["passwordReset"] = "tmp%04d" % random.randint(0, 9999), "1"
    notify(c["fldClientID"], "Your password was reset. Please sign in with the temporary "
                             "password we sent to your email and choose a new one.", "account", now)
    return {"status": "ok", "message": "A temporary password was sent to %s." % c["fldEMail"]}

def updatepassword(f, now):
    c = find_client(f.get("clientID"))
    if c is None:
        return {"status": "error", "message": "Client not found."}
    if len(f.get("password", "")) < 6:
        return {"status": "error", "message": "The password must have at least 6 characters."}
    c["password"], c["passwordReset"] = f["password"], "0"
    if not c["fldEMail"] and c["pending_email"]:
        c["fldEMail"] = c["pending_email"]
    return {"status": "success"}

def updatedob(f, now):
    c = find_client(f.get("clientID"))
    if c is not None and c["blocked"]:
        return blocked(c)
    dob = parse_mdy(f.get("dob", ""), now.date())
    if c is None or dob is None:
        return {"status": "none", "message": BAD_DOB}
    c["fldDOB"] = dob.strftime("%m/%d/%Y")
    return {"status": "success", "message": ""}

def createclient(f, now):
    dob = parse_mdy(f.get("dob", ""), now.date())
    stopped = next((c for c in STATE["clients"] if c["blocked"] and dob and same_person(
        c, f.get("firstname", ""), f.get("lastname", ""), dob)), None)
    if stopped:
        return blocked(stopped)
    required = ["firstname", "lastname", "cell", "address1", "city", "state", "zip", "sex",
                "email", "password"]
    if any(not f.get(k, "").strip() for k in required):
        return {"status": "error", "message": "Please fill in all required fields."}
    if dob is None:
        return {"status": "error", "message": BAD_DOB}
    if find_account(f["email"]):
        return {"status": "error", "message": "An account with this email address already exists."}
    n = STATE["next"]["client"]
    STATE["next"]["client"] += 1
    v = {k: f[k].strip() for k in required}
    STATE["clients"].append(client(
        n, v["firstname"], v["lastname"], v["email"], f["password"], dob.strftime("%m/%d/%Y"),
        v["sex"], v["city"], v["zip"], v["cell"], fldAddress=v["address1"],
        fldAddress2=f.get("address2", "").strip(), fldState=v["state"],
        fldPrimaryPhoneNumber=f.get("primaryphone", "").strip() or v["cell"],
        passvalue=f.get("passvalue", "")))
    return {"status": "ok"}

def notifications(f, now):
    cid = (f.get("clientID") or "").strip()
    mine = [n for n in STATE["notifications"] if n["userID"] == cid]
    unread = sum(1 for n in mine if n["unread"])
    mine.sort(key=lambda n: (not n["unread"], -n["date"].timestamp()))
    try:
        start = max(0, int(f.get("start") or 0))
    except ValueError:
        start = 0
    data = [{"id": n["id"], "userID": n["userID"], "message": n["message"],
             "unread": "Yes" if n["unread"] else "No", "category": n["category"],
             "date": n["date"].strftime("%b %d %Y %I:%M %p"), "unreadcounts": str(unread)}
            for n in mine[start:]]
    if f.get("markread", "").strip().lower() == "true":
        for n in mine:
            n["unread"] = False
    return {"status": "200", "data": data}


# ---------------------------------------------------------------- booking endpoints
def treatmenttypes(f, now):
    return {"status": "ok", "data": TYPES}

def questions(f, now):
    return {"status": "ok", "data": QUESTIONS.get(type_key(f.get("treatmenttype")), [])}

def areas(f, now):
    gender = (f.get("gender") or "").strip().capitalize()
    return {"status": "ok", "data": [
        {"areaID": a[0], "areaName": a[1], "price": money(a[3]), "length": str(a[4])}
        for a in AREAS.get(type_key(f.get("treatmenttype")), [])
        if not gender or a[2] in ("Both", gender)]}

def nurses(f, now):
    c = find_client(f.get("clientID"))
    if c is not None and c["blocked"]:
        return blocked(c)
    typ, ids = type_key(f.get("treatmenttype")), split_ids(f.get("treatmentids"))
    length = quote(c, typ, ids, now)[0]
    asked = parse_ymd(f.get("date"), now.date())
    locs, shifts = locations(f.get("location")), shifts_of(f.get("shift"))
    for d in range(SEARCH_DAYS + 1):
        day = asked + timedelta(days=d)
        free = [n for n in nurses_for(typ, "-1")
                if any(free_starts(n, loc, day, sh, length, now) for loc in locs for sh in shifts)]
        if free:
            break
    else:
        return {"status": "none", "message": "No nurse is available."}
    hit = [i for i in ids if c is not None and i in c["blocked_areas"]]
    common = {"Category": typ, "availabeDate": str(day), "datetoshow": day.strftime("%a %b %d %Y"),
              "blocked_text": c["blocked_text"] if hit else "", "blocked_areas": "|".join(hit),
              "nmessage": None if d == 0 else
              "There is no availability on %s. The earliest available date is %s."
              % (asked.strftime("%b %d %Y"), day.strftime("%b %d %Y"))}
    data = [dict(common, employeeFirstName="No", employeeLastName="Preference", employeeID="-1",
                 employeeNameToDisplay="No Preference")]
    data += [dict(common, employeeFirstName=n["first"], employeeLastName=n["last"],
                  employeeID=n["employeeID"],
                  employeeNameToDisplay="%s %s." % (n["first"], n["last"][:1])) for n in free]
    return {"status": "ok", "data": data}

def times(f, now):
    c = find_client(f.get("clientID"))
    typ, ids = type_key(f.get("treatmenttype")), split_ids(f.get("treatmentids"))
    length, total, price, touch, card = quote(c, typ, ids, now)
    nurseid = (f.get("nurseid") or "-1").strip() or "-1"
    staff, locs = nurses_for(typ, nurseid), locations(f.get("location"))
    asked = parse_ymd(f.get("date"), now.date())
    wanted = shifts_of(f.get("shift"))
    tries = [(1, asked, wanted), (2, asked, [s for s in SHIFTS if s not in wanted])]
    tries += [(2 + d, asked + timedelta(days=d), list(SHIFTS)) for d in range(1, SEARCH_DAYS + 1)]
    for loop, day, shifts in tries:
        found = free_slots(staff, locs, day, shifts, length, now)
        if found:
            break
    else:
        return {"status": "none"}
    deposit = price / 2 if card else price
    reason = ("A card is required for appointments of $%s or more. A deposit of $%s will be "
              "charged when you book." % (money(CARD_LIMIT), money(deposit))) if card else ""
    data = [{"timeTime": t.strftime("%H:%M"), "timeLocation": loc, "timeDate": str(day),
             "timeNurseID": nurseid, "amountRequired": money(price),
             "cardRequired": "1" if card else "0", "touchUp": "1" if touch else "0",
             "timeLenght": str(length), "dateToDisplay": show_dt(t), "reasonQuired": reason,
             "amounttoshow": money(deposit), "loop": loop} for t, loc in sorted(found)[:12]]
    return {"status": "ok", "data": data}

def prepaymessage(f, now):
    c = find_client(f.get("clientID"))
    if c is None or c["prepay"] != "1":
        return {"status": "success", "message": "", "amounttoshow": ""}
    price = quote(c, type_key(f.get("treatmenttype")), split_ids(f.get("treatmentids")), now)[2]
    return {"status": "success", "amounttoshow": money(price),
            "message": "Your account requires prepayment. $%s will be charged to your card "
                       "when you book." % money(price)}

def booknow(f, now):
    c = find_client(f.get("clientID"))
    if c is None:
        return {"status": "error", "message": "Client not found."}
    if c["blocked"]:
        return blocked(c)
    typ, ids = type_key(f.get("treatmenttype")), split_ids(f.get("treatmentids"))
    length, total, price, touch, card_needed = quote(c, typ, ids, now)
    day = parse_ymd(f.get("date"), None)
    try:
        start = datetime.combine(day, datetime.strptime(f.get("time", "")[:5], "%H:%M").time())
    except (TypeError, ValueError):
        start = None
    spots = [(n, loc) for n in nurses_for(typ, f.get("nurseid")) for loc in locations(
        f.get("location")) if start and any(start in free_starts(n, loc, day, sh, length, now)
                                            for sh in SHIFTS)]
    if not spots:  # nurse "-1": the first free nurse of the clinic is assigned
        return {"status": "error",
                "message": "This time is no longer available. Please choose another time."}
    nurse, loc = spots[0]
    last4, charged = "", 0.0
    if card_needed or c["prepay"] == "1":
        if f.get("cardnumber", "").strip():
            problem = card_problem(f, now)
            if problem:
                return {"status": "error", "message": problem}
            last4 = last_four(f)
        elif default_card(c):
            last4 = default_card(c)["last4"]
        else:
            return {"status": "error", "message": "A card is required for this appointment."}
        charged = price if c["prepay"] == "1" else price / 2
    tid = STATE["next"]["ticket"]
    STATE["next"]["ticket"] += 1
    STATE["tickets"].append({
        "ticketID": tid, "clientID": c["fldClientID"], "nurse": nurse["employeeID"],
        "location": loc, "start": start, "end": start + timedelta(minutes=length), "type": typ,
        "areas": ids, "price": price, "answers": answers(f), "card": last4, "charged": charged,
        "confirmed": False, "created": now, "status": "Open", "fee": 0.0})
    notify(c["fldClientID"], "Your %s appointment on %s at %s is booked."
           % (display_name(typ), show_dt(start), CLINICS[loc]), "appointment", now)
    return {"status": "success", "message": "Your appointment on %s at %s is booked."
                                            % (show_dt(start), CLINICS[loc])}


# ---------------------------------------------------------------- history endpoints
def history(f, now):
    c = find_client(f.get("clientID"))
    if c is not None and c["blocked"]:
        return blocked(c)
    mine = [t for t in STATE["tickets"] if c and t["clientID"] == c["fldClientID"]]
    data = []
    for t in sorted(mine, key=lambda t: t["start"], reverse=True):
        st = status_of(t, now)
        processing = (now - t["created"]).total_seconds() < STATE["processing_seconds"]
        soon = st == "Open" and t["start"] - now <= timedelta(hours=CONFIRM_HOURS)
        data.append(dict(ticket_times(t), fldTicketID="0" if processing else str(t["ticketID"]),
                         fldTicketStatus=st, price=money(t["price"]),
                         confirmed="1" if t["confirmed"] else "0" if soon else ""))
    return {"status": "ok", "data": data}

def ticketinfo(f, now):
    c = find_client(f.get("clientID"))
    t = cancelable(c, f.get("ticketid"), now)
    if t is None:
        return {"status": "none", "message": NOT_CANCELABLE}
    if c["blocked"]:
        return blocked(c)
    fee_due = t["start"] - now < timedelta(hours=FEE_HOURS)
    return {"status": "ok", "data": dict(
        ticket_times(t), areas=", ".join(a[1] for a in areas_of(t["type"], t["areas"])),
        fldClientID=t["clientID"], fldTicketID=str(t["ticketID"]), fldTicketStatus="Open",
        paytocancel="1" if fee_due else "0", price=money(t["price"] / 2 if fee_due else 0),
        servisesSelected="|".join(t["areas"]))}

def cancelticket(f, now):
    c = find_client(f.get("clientID"))
    t = cancelable(c, f.get("ticketid"), now)
    if t is None:
        return {"status": "error", "message": NOT_CANCELABLE}
    fee = t["price"] / 2 if t["start"] - now < timedelta(hours=FEE_HOURS) else 0.0
    card = default_card(c)
    if fee and card is None:
        return {"status": "error", "message": "A card is required to pay the cancellation fee."}
    t["status"], t["canceled"] = "Canceled", now
    text = "Your %s appointment on %s at %s is canceled." % (
        display_name(t["type"]), show_dt(t["start"]), CLINICS[t["location"]])
    if fee:
        t["fee"], t["fee_card"] = fee, card["last4"]
        text += " A fee of $%s was charged to your card ending %s." % (money(fee), card["last4"])
    notify(c["fldClientID"], text, "appointment", now)
    return {"status": "success"}

def confirmticket(f, now):
    c = find_client(f.get("clientID"))
    t = cancelable(c, f.get("ticketid"), now)
    if t is None or t["start"] - now > timedelta(hours=CONFIRM_HOURS):
        return {"status": "error", "message": "This appointment can not be confirmed yet."}
    t["answers"], t["confirmed"] = answers(f), True
    return {"status": "success"}


# ---------------------------------------------------------------- card endpoints
def cards(f, now):
    c = find_client(f.get("clientID"))
    if c is not None and c["blocked"]:
        return blocked(c)
    mine = sorted(cards_of(c), key=lambda k: not k["default"]) if c else []
    if not mine:
        return {"status": "none", "message": ""}
    return {"status": "ok", "data": [card_out(k) for k in mine]}

def defaultcard(f, now):
    c = find_client(f.get("clientID"))
    if c is not None and c["blocked"]:
        return blocked(c)
    k = default_card(c) if c else None
    return {"status": "ok", "data": card_out(k)} if k else {"status": "none"}

def addcard(f, now):
    c = find_client(f.get("clientID"))
    if c is None:
        return {"status": "error", "message": "Client not found."}
    problem = card_problem(f, now)
    if problem:
        return {"status": "error", "message": problem}
    n, year = STATE["next"]["card"], int(f["cardyear"])
    STATE["next"]["card"] += 1
    STATE["cards"].append({
        "paymentProfileId": str(n), "clientID": c["fldClientID"], "last4": last_four(f),
        "exp": "%02d/%d" % (int(f["cardmonth"]), year + 2000 if year < 100 else year),
        "first": f.get("cardfirstname", ""), "last": f.get("cardlastname", ""),
        "address": f.get("cardaddress", ""), "city": f.get("cardcity", ""),
        "state": f.get("cardstate", ""), "zip": f.get("cardzip", ""),
        "default": default_card(c) is None})
    return {"status": "success"}

def find_card(f):
    c = find_client(f.get("clientID"))
    pid = (f.get("paymentprofileid") or "").strip()
    return next((k for k in cards_of(c) if k["paymentProfileId"] == pid), None) if c else None

def deletecard(f, now):
    k = find_card(f)
    if k is None:
        return {"status": "error", "message": "Card not found."}
    if k["default"]:
        return {"status": "error", "message": "The default card can not be deleted."}
    STATE["cards"].remove(k)
    return {"status": "success"}

def makedefault(f, now):
    k = find_card(f)
    if k is None:
        return {"status": "error", "message": "Card not found."}
    for other in STATE["cards"]:
        if other["clientID"] == k["clientID"]:
            other["default"] = other is k
    return {"status": "success"}


# ---------------------------------------------------------------- rewards endpoints
def rewards(f, now):
    c = find_client(f.get("clientID"))
    acct = next((r for r in STATE["rewards"] if c and r["clientID"] == c["fldClientID"]), None)
    if acct is None:
        return {"status": "none", "message": ""}
    program = next(p for p in STATE["programs"] if p["fldID"] == acct["programID"])
    since = datetime.strptime(acct["date"], "%Y-%m-%d")
    spent = sum(t["price"] for t in STATE["tickets"] if t["clientID"] == c["fldClientID"]
                and status_of(t, now) == "Closed" and t["start"] > since)
    points = program["fldPoints"] + int(spent)
    level, name, low = [lv for lv in LEVELS if points >= lv[2]][-1]
    top = next((lv[2] for lv in LEVELS if lv[2] > points), None)
    percent = 100 if top is None else int((points - low) * 100 / (top - low))
    cash = money(points * 0.05)
    return {"status": "ok", "data": {
        "fldClientID": c["fldClientID"], "CNname": c["fldFirstName"] + " " + c["fldLastName"],
        "fldDate": acct["date"], "fldRewardID": acct["fldRewardID"], "fldRewardLevel": level,
        "fldRewardLevelName": name, "fldPoints": points, "fldStartPoints": program["fldPoints"],
        "fldCredit": 0, "fldPercentToReach": percent, "fldPointsMoney": cash,
        "fldRedeemText": "You can redeem $%s on your next visit." % cash,
        "fldRedeemDisclaimer": "Points have no cash value and expire 12 months after they are "
                               "earned."}}

def rewardprograms(f, now):
    return {"status": "ok", "data": STATE["programs"]}

def rewardsignup(f, now):
    c = find_client(f.get("clientID"))
    if c is None:
        return {"status": "error", "message": "Client not found."}
    if any(r["clientID"] == c["fldClientID"] for r in STATE["rewards"]):
        return {"status": "error", "message": "You already have a rewards account."}
    pid = (f.get("programid") or "").strip()
    if not any(p["fldID"] == pid for p in STATE["programs"]):
        return {"status": "error", "message": "This rewards program does not exist."}
    STATE["rewards"].append({"fldRewardID": STATE["next"]["reward"], "clientID": c["fldClientID"],
                             "programID": pid, "date": str(now.date())})
    STATE["next"]["reward"] += 1
    return {"status": "success"}


# ---------------------------------------------------------------- test-only endpoints
def reset(f, now):
    STATE.clear()
    STATE.update(seed(now))
    return {"status": "ok"}

def state(f, now):
    return json.loads(json.dumps(STATE, default=lambda o: o.strftime("%Y-%m-%d %H:%M:%S")))

def set_(f, now):
    if "processing_seconds" in f:
        STATE["processing_seconds"] = int(f["processing_seconds"])
    if "unavailable" in f:
        STATE["unavailable"] = f["unavailable"] == "1"
    return {"status": "ok"}


# ---------------------------------------------------------------- HTTP server
ENDPOINTS = {
    "__reset": reset, "__state": state, "__set": set_,
    "login": login, "verifyclient": verifyclient, "resetpassword": resetpassword,
    "updatepassword": updatepassword, "updatedob": updatedob, "createclient": createclient,
    "notifications": notifications, "treatmenttypes": treatmenttypes, "questions": questions,
    "areas": areas, "nurses": nurses, "times": times, "prepaymessage": prepaymessage,
    "booknow": booknow, "history": history, "ticketinfo": ticketinfo,
    "cancelticket": cancelticket, "confirmticket": confirmticket, "cards": cards,
    "defaultcard": defaultcard, "addcard": addcard, "deletecard": deletecard,
    "makedefault": makedefault, "rewards": rewards, "rewardprograms": rewardprograms,
    "rewardsignup": rewardsignup,
}

class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def do_GET(self):
        self.serve(False)

    def do_POST(self):
        self.serve(True)

    def serve(self, post):
        url = urlsplit(self.path)
        name = url.path.rstrip("/").rsplit("/", 1)[-1]
        form = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if post:
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            body = body.decode("utf-8", "replace")
            form.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
        handler = ENDPOINTS.get(name)
        if handler is None or not (post or name == "__state"):
            return self.reply(404, {"status": "error", "message": "Unknown endpoint."})
        if STATE.get("unavailable") and not name.startswith("__"):
            return self.reply(503, {"status": "error", "message": "Service unavailable."})
        try:
            with LOCK:
                answer = handler(form, datetime.now())
        except Exception as e:  # a bug here should show up in the test, not hang it
            return self.reply(500, {"status": "error", "message": repr(e)})
        self.reply(200, answer)

    def reply(self, code, obj):
        data = json.dumps(obj).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

def main():
    parser = argparse.ArgumentParser(description="Stand-in for the clinic's booking server.")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--host", default="127.0.0.1")
    args = parser.parse_args()
    reset({}, datetime.now())
    ThreadingHTTPServer.request_queue_size = 64  # the default 5 drops bursts of parallel calls
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("clinic stand-in listening on %s:%d" % (args.host, args.port), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    sys.exit(main())
