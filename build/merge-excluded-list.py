#!/usr/bin/env python3
# git merge driver for build/excluded-sources.txt: a path stays listed when both sides list it,
# or when one side added it since the base.
import sys
def rd(p):
    try: return set(l.strip() for l in open(p) if l.strip())
    except FileNotFoundError: return set()
o, a, b = (rd(p) for p in sys.argv[1:4])
res = (a & b) | (a - o) | (b - o)
open(sys.argv[2], "w").write("".join(p + "\n" for p in sorted(res)))
