#!/usr/bin/env python3
"""Prints the compiler's <exclude> lines for the given list of excluded source files (paths under
src/main/java), folding a folder whose files are all excluded into folder/** (only folders that hold sources
themselves, so that stubs/ under a parent package stay in)."""
import os, sys
root = 'src/main/java'
excluded = {os.path.relpath(l.strip(), root) for l in open(sys.argv[1]) if l.strip()}
allf = set()
for d, _, fs in os.walk(root):
    for f in fs:
        if f.endswith('.java') and not f.split('.')[-2].isdigit():
            allf.add(os.path.relpath(os.path.join(d, f), root))
def under(d):
    return [f for f in allf if f.startswith(d + '/')]
out, done = [], set()
for d in sorted({os.path.dirname(f) for f in excluded}, key=lambda x: (x.count('/'), x)):
    # the highest folder all of whose files are excluded
    parts = d.split('/')
    for i in range(1, len(parts) + 1):
        top = '/'.join(parts[:i])
        fs = under(top)
        direct = [f for f in fs if os.path.dirname(f) == top]
        if direct and all(f in excluded for f in fs):
            if top not in done and not any(top.startswith(x + '/') for x in done):
                done.add(top); out.append(top + '/**')
            break
for f in sorted(excluded):
    if not any(f.startswith(x + '/') for x in done):
        out.append(f)
for o in sorted(out):
    print('            <exclude>%s</exclude>' % o)
