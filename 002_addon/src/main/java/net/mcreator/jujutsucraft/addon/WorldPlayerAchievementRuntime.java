/*
 * Handles 'jjexadmin adv' commands from the owner, either listing a player's advancements a page
 * at a time or granting or revoking one by awarding or revoking its criteria. The list goes back
 * as a system chat line that starts with RESPONSE. onSystemChat parses that line into the shared
 * volatile fields, and refreshScreen rebuilds the settings screen's tab 4 when the target and page
 * match. addButtons draws that tab from the same fields and sends list and set commands, and each
 * set is followed by a new list request.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class WorldPlayerAchievementRuntime {
    /**
     * Reply prefix; onSystemChat ignores any chat text without it.
     */
    private static final String RESPONSE = "JJEXADV1|";
    /**
     * Rows per page; for example, 30 advancements give (30+6)/7 = 5 pages.
     */
    private static final int PER_PAGE = 7;
    /**
     * The last parsed reply, with ids and completion flags matched index for index; shownPage
     * starts at -1 so no page counts as loaded before a reply arrives.
     */
    private static volatile String shownTarget = ""; private static volatile int shownPage = -1, maxPages = 1; private static volatile List<String> shown = List.of(); private static volatile List<Boolean> done = List.of();
    private WorldPlayerAchievementRuntime() {}
    /**
     * Takes a field named player, otherwise the first readable ServerPlayer field found walking up
     * the class chain, and returns null if there is none.
     */
    private static Object player(Object p){Object r=WorldPlayerSettingsRuntime.field(p,"player");if(r!=null)return r;for(Class<?>c=p.getClass();c!=null;c=c.getSuperclass())for(Field f:c.getDeclaredFields())if(f.getType().getName().equals("net.minecraft.server.level.ServerPlayer"))try{f.setAccessible(true);return f.get(p);}catch(Throwable ignored){}return null;}
    /**
     * Returns false only for commands that are not adv commands, so those pass on; every adv
     * command is consumed, silently for non-owners, and unknown subcommands end silently once the
     * target is found. The list page is clamped to 0..100000 here and again by sendList, and set
     * needs a namespace:path id plus grant or revoke. Any failure, such as a non-numeric page, is
     * sent to the owner in red.
     */
    public static boolean intercept(Object p,Object packet){String c;try{c=WorldPlayerSettingsRuntime.command(packet);}catch(Throwable t){return false;}if(c==null||!c.startsWith("jjexadmin adv "))return false;Object s=player(p);if(s==null||!WorldPlayerSettingsRuntime.isOwner(s))return true;try{String[]a=c.split(" ");if(a.length<4)throw new IllegalArgumentException("Missing argument");Object target=WorldPlayerSettingsRuntime.target(s,a[3]);if(target==null)throw new IllegalArgumentException("Player not online");if(a[2].equals("list")){if(a.length!=5)throw new IllegalArgumentException("Usage: adv list player page");sendList(s,target,Math.max(0,Math.min(100_000,Integer.parseInt(a[4]))));return true;}if(!a[2].equals("set"))return true;if(a.length!=6)throw new IllegalArgumentException("Usage: adv set player id grant/revoke");if(!a[4].matches("[a-z0-9_./-]+:[a-z0-9_./-]+"))throw new IllegalArgumentException("Bad advancement id");if(!a[5].equals("grant")&&!a[5].equals("revoke"))throw new IllegalArgumentException("Invalid action");modify(target,a[4],a[5].equals("grant"));WorldPlayerSettingsRuntime.message(s,"§aJJEX: "+a[4]+" updated");return true;}catch(Throwable t){WorldPlayerSettingsRuntime.message(s,"§cJJEX advancement editor error: "+t);return true;}}
    /**
     * An Iterable that is not a Collection is copied into a list, and any other result gives an
     * empty list.
     */
    private static Collection<?> allAdv(Object server)throws Exception{Object r=WorldPlayerSettingsRuntime.method(WorldPlayerSettingsRuntime.method(server,new String[]{"m_129889_","getAdvancements"}),new String[]{"m_136028_","getAllAdvancements"});if(r instanceof Collection<?>c)return c;if(r instanceof Iterable<?>i){List<Object>l=new ArrayList<>();for(Object v:i)l.add(v);return l;}return List.of();}
    private static Object playerAdv(Object p)throws Exception{return WorldPlayerSettingsRuntime.method(p,new String[]{"m_8960_","getAdvancements"});}
    private static String id(Object a)throws Exception{return String.valueOf(WorldPlayerSettingsRuntime.method(a,new String[]{"m_138327_","getId"}));}
    /**
     * Any reflection failure counts as not done.
     */
    private static boolean completed(Object p,Object a){try{Object pr=WorldPlayerSettingsRuntime.method(playerAdv(p),new String[]{"m_135996_","getOrStartProgress"},a);return Boolean.TRUE.equals(WorldPlayerSettingsRuntime.method(pr,new String[]{"m_8193_","isDone"}));}catch(Throwable t){return false;}}
    // Reply: JJEXADV1|target|page|pages|id,done|...
    private static void sendList(Object s,Object target,int page)throws Exception{Object server=WorldPlayerSettingsRuntime.method(target,new String[]{"m_20194_","getServer"});if(server==null)throw new IllegalStateException("Server unavailable");List<Object>all=new ArrayList<>(allAdv(server));all.sort(Comparator.comparing(a->{try{return id(a);}catch(Throwable t){return"~";}}));int pages=Math.max(1,(all.size()+PER_PAGE-1)/PER_PAGE);page=Math.min(pages-1,page);StringBuilder b=new StringBuilder(RESPONSE).append(WorldPlayerSettingsRuntime.name(target)).append('|').append(page).append('|').append(pages);for(int i=page*PER_PAGE;i<Math.min(all.size(),(page+1)*PER_PAGE);i++){Object a=all.get(i);b.append('|').append(id(a)).append(',').append(completed(target,a)?'1':'0');}WorldPlayerSettingsRuntime.send(s,"{\"text\":"+WorldPlayerSettingsRuntime.json(b.toString())+"}");}
    /**
     * Stops at the first id match. Grant awards each remaining criterion and revoke removes each
     * completed one, so the advancement ends either fully done or fully undone; an unknown id
     * throws.
     */
    private static void modify(Object target,String idv,boolean grant)throws Exception{for(Object a:allAdv(WorldPlayerSettingsRuntime.method(target,new String[]{"m_20194_","getServer"})))if(idv.equals(id(a))){Object adv=playerAdv(target);Object pr=WorldPlayerSettingsRuntime.method(adv,new String[]{"m_135996_","getOrStartProgress"},a);Object cs=WorldPlayerSettingsRuntime.method(pr,grant?new String[]{"m_8219_","getRemainingCriteria"}:new String[]{"m_8220_","getCompletedCriteria"});if(cs instanceof Iterable<?>list)for(Object c:list)WorldPlayerSettingsRuntime.method(adv,grant?new String[]{"m_135988_","award"}:new String[]{"m_135998_","revoke"},a,String.valueOf(c));return;}throw new IllegalArgumentException("Advancement not found: "+idv);}
    /**
     * Uses the first public no-argument method that returns a Component as the text. Prefixed
     * lines are consumed even when they have fewer than four fields, and those change nothing.
     * Each entry splits at its last comma, only '1' means done, and entries with an empty id are
     * skipped. Parse errors are logged and return false.
     */
    public static boolean onSystemChat(Object packet){try{Object comp=null;for(var m:packet.getClass().getMethods())if(m.getParameterCount()==0&&m.getReturnType().getName().equals("net.minecraft.network.chat.Component")){comp=m.invoke(packet);break;}if(comp==null)return false;String raw=String.valueOf(WorldPlayerSettingsRuntime.method(comp,new String[]{"m_7912_","getString"}));if(!raw.startsWith(RESPONSE))return false;String[]p=raw.split("\\|",-1);if(p.length<4)return true;shownTarget=p[1];shownPage=Integer.parseInt(p[2]);maxPages=Integer.parseInt(p[3]);List<String>n=new ArrayList<>();List<Boolean>d=new ArrayList<>();for(int i=4;i<p.length;i++){int k=p[i].lastIndexOf(',');if(k<1)continue;n.add(p[i].substring(0,k));d.add(p[i].substring(k+1).equals("1"));}shown=List.copyOf(n);done=List.copyOf(d);refreshScreen();return true;}catch(Throwable t){System.err.println("[JJEX Advancement GUI] malformed server response: "+t);return false;}}

    /**
     * Walks up the superclasses to find a declared field, throwing NoSuchFieldException if none of
     * them has it.
     */
    private static Field field(Class<?>c,String n)throws Exception{Class<?>x=c;while(x!=null){try{Field f=x.getDeclaredField(n);f.setAccessible(true);return f;}catch(NoSuchFieldException ignored){x=x.getSuperclass();}}throw new NoSuchFieldException(n);}
    private static Object value(Object o,String n)throws Exception{return field(o.getClass(),n).get(o);}
    /**
     * Rebuilds the open screen only when it is on tab 4 with the same target and page as the
     * reply; otherwise the data waits for the next addButtons call. The page is passed in the
     * skillPage slot.
     */
    private static void refreshScreen(){try{Object o=WorldPlayerSettingsRuntime.field(WorldPlayerSettingsRuntime.method(Class.forName("net.minecraft.client.Minecraft"),new String[]{"m_91087_","getInstance"}),"f_91080_");if(o==null||!o.getClass().getName().endsWith("WorldPlayerSettingsScreen"))return;if(((Number)value(o,"tab")).intValue()!=4)return;String t=(String)call(o,"target",new Class<?>[0]);if(!shownTarget.equals(t))return;int first=((Number)value(o,"playerPage")).intValue();int page=((Number)value(o,"skillPage")).intValue();if(page!=shownPage)return;call(o,"view",new Class<?>[]{String.class,int.class,int.class,int.class,boolean.class},t,first,4,page,false);}catch(Throwable t){System.err.println("[JJEX Advancement GUI] view refresh: "+t);}}

    private static Object call(Object o,String n,Class<?>[]types,Object...args)throws Exception{Method m=o.getClass().getDeclaredMethod(n,types);m.setAccessible(true);return m.invoke(o,args);}
    private static void add(Object s,String label,int x,int y,int w,int h,Runnable a)throws Exception{call(s,"add",new Class<?>[]{String.class,int.class,int.class,int.class,int.class,Runnable.class},label,x,y,w,h,a);}
    /**
     * Send failures are logged rather than thrown, so button building continues.
     */
    private static void send(Object o,String command){try{call(o,"send",new Class<?>[]{String.class},command);}catch(Throwable t){System.err.println("[JJEX] advancement command: "+t);}}
    /**
     * Tab 4 is the advancement tab and skillPage holds its page; on any other tab only the tab
     * button appears. Until the shared fields hold this target and page, one placeholder row is
     * drawn and a list request is sent, so every rebuild while waiting asks again. Each row shows
     * ✓ or - with the id, and its button sends grant or revoke according to the shown state, then
     * re-lists the same page.
     */
    public static void addButtons(Object o){try{int tab=((Number)value(o,"tab")).intValue();int left=((Number)value(o,"left")).intValue();int top=((Number)value(o,"top")).intValue();int width=((Number)value(o,"width")).intValue();int page=((Number)value(o,"playerPage")).intValue();int skill=((Number)value(o,"skillPage")).intValue();String target=(String)call(o,"target",new Class<?>[0]);add(o,(tab==4?"● ":"")+"実績",left+width-112,top+5,100,19,()->{try{call(o,"view",new Class<?>[]{String.class,int.class,int.class,int.class,boolean.class},target,page,4,0,false);}catch(Throwable t){System.err.println("[JJEX] failed opening achievements: "+t);}});if(tab!=4)return;int x=left+Math.min(203,width/3)+10,w=Math.max(140,width-(x-left)-16),y=top+56;add(o,"再取得",x,y,w/3,20,()->{send(o,"jjexadmin adv list "+target+" "+skill);});add(o,"<",x+w/3+5,y,38,20,()->{go(o,target,page,Math.max(0,skill-1));});add(o,">",x+w/3+48,y,38,20,()->{go(o,target,page,Math.min(maxPages-1,skill+1));});y+=26;boolean ready=target.equals(shownTarget)&&skill==shownPage;if(!ready){add(o,"サーバーから実績一覧を取得中",x,y,w,20,()->{send(o,"jjexadmin adv list "+target+" "+skill);});send(o,"jjexadmin adv list "+target+" "+skill);return;}for(int i=0;i<shown.size();i++){String advancementId=shown.get(i);boolean completed=done.get(i);String title=(completed?"✓ ":"- ")+advancementId;int ry=y+i*23;add(o,title,x,ry,Math.max(80,w-76),20,()->{});add(o,completed?"解除":"付与",x+w-73,ry,70,20,()->{send(o,"jjexadmin adv set "+target+" "+advancementId+" "+(completed?"revoke":"grant"));send(o,"jjexadmin adv list "+target+" "+skill);});}}catch(Throwable t){System.err.println("[JJEX Advancement GUI] addButtons: "+t);}}
    /**
     * Switches to tab 4 at page s while keeping player page p; callers clamp s and take the upper
     * bound from maxPages.
     */
    private static void go(Object o,String t,int p,int s){try{call(o,"view",new Class<?>[]{String.class,int.class,int.class,int.class,boolean.class},t,p,4,s,false);}catch(Throwable x){System.err.println("[JJEX] advancement page: "+x);}}
}
