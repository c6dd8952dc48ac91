"""Writes the placeholder pictures of the recipe server stand-in (stubs/server): small
solid-colour PNG files, one per name below. Run from anywhere: python3 make_images.py"""
import os, struct, zlib

COLOURS = {
    # dishes
    "d1": (190, 80, 50), "d2": (220, 150, 60), "d3": (200, 60, 60), "d4": (230, 90, 70),
    "d5": (170, 110, 60), "d6": (150, 70, 40), "d7": (120, 160, 190), "d8": (110, 170, 90),
    # steps
    "s1": (200, 200, 200), "s2": (180, 180, 160), "s3": (160, 170, 180), "s4": (140, 140, 140),
    # avatars (a0 is the default for new accounts)
    "a0": (128, 128, 128), "a1": (60, 90, 160), "a2": (60, 150, 110), "a3": (210, 110, 150),
    "a4": (130, 90, 170), "a5": (90, 160, 170),
    # subjects, plans, weibo pictures
    "t1": (240, 200, 90), "t2": (240, 160, 90), "t3": (150, 200, 110), "t4": (110, 180, 210),
    "p1": (120, 200, 150), "p2": (220, 180, 120), "p3": (200, 120, 120), "p4": (150, 150, 220),
    "w1": (250, 220, 180), "w2": (180, 220, 250),
}

def png(width, height, rgb):
    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xffffffff)
    row = b"\x00" + bytes(rgb) * width
    raw = zlib.compress(row * height, 9)
    ihdr = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", ihdr) + chunk(b"IDAT", raw) + chunk(b"IEND", b"")

here = os.path.dirname(os.path.abspath(__file__))
for name, rgb in COLOURS.items():
    with open(os.path.join(here, name + ".png"), "wb") as f:
        f.write(png(64, 48, rgb))
