#!/usr/bin/env python3
# Writes src/main/res/values/public.xml: the id that the first commit's R classes give to each resource
# that ships in target/resources.ap_. Run it from the project's root after a build that adds resources.
import re, os, subprocess, collections
root='src/main/java'
conf=collections.defaultdict(set)
for dp,dn,fn in os.walk(root):
    for f in fn:
        m=re.match(r'R(\$([a-z]+))?\.java$',f)
        if not m: continue
        src=open(os.path.join(dp,f),encoding='utf-8').read()
        if m.group(2):
            t=m.group(2)
            for n,v in re.findall(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);',src):
                conf[(t,n)].add(int(v,0))
        else:
            for blk in re.finditer(r'public static final class (\w+)\s*\{(.*?)\}',src,re.S):
                t=blk.group(1)
                for n,v in re.findall(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);',blk.group(2)):
                    conf[(t,n)].add(int(v,0))
out=subprocess.run(['aapt','dump','resources','target/resources.ap_'],capture_output=True,text=True).stdout
shipped=set(re.findall(r'spec resource 0x[0-9a-f]+ [\w.]+:(\w+)/(\w+)',out))
# Debian's aapt wants attr as the first type (0x7f01): a resource that the first commit gives a type 0x01 id keeps none.
keep=sorted(((t,n,min(v)) for (t,n),v in conf.items() if (t,n) in shipped and len(v)==1 and (t=='attr' or min(v)>>16&0xff!=1)), key=lambda x:x[2])
out=open('src/main/res/values/public.xml','w')
out.write('<?xml version="1.0" encoding="utf-8"?>\n')
out.write('<!-- The ids that the first commit\'s R classes give, for each resource that ships. -->\n')
out.write('<resources>\n')
for t,n,v in keep:
    out.write(f'    <public type="{t}" name="{n}" id="0x{v:08x}" />\n')
out.write('</resources>\n')
