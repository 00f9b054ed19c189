// Stand-in for the app's backend server and for the OSS bucket, for runs and tests on this machine.
// Plain Node.js (built-in modules only). Start: node server.js PORT  (PORT 0 = any free port); listens
// on 127.0.0.1 and prints "listening <port>" when ready. The catalogue is data.json beside this file
// ("{base}" in it becomes http://127.0.0.1:<port>); users, tokens, codes, counters and uploads live
// in memory while it runs. The stand-in for the SMS is a stdout line "SMS <account> <type> <code>".
// Every reply is {code, message, data[, count]}; code 200 = success.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const FILES = path.join(__dirname, 'files');
let D; // catalogue + state
let BASE;
const tokens = new Map();  // token -> userId
const codes = new Map();   // account|type -> sms code
const idCodes = new Map(); // account -> one-time id for the password reset
const objects = new Map(); // OSS key -> {body, type}
const feedbacks = [];

const ok = (data, count) => count === undefined ? {code: 200, message: '成功', data}
    : {code: 200, message: '成功', data, count};
const err = (code, message) => ({code, message, data: null});
const int = (v, d) => { const n = parseInt(v, 10); return isNaN(n) ? d : n; };
const pick = (o, keys) => { const r = {}; keys.forEach(k => { r[k] = o[k]; }); return r; };
const byId = (list, id) => list.find(x => x.id === id);

// Paged reply: currentPage or pageNum (from 1), pageSize; count = all matching items
function paged(list, p) {
    const n = Math.max(1, int(p.currentPage || p.pageNum, 1));
    const size = Math.max(1, int(p.pageSize, 10));
    return ok(list.slice((n - 1) * size, n * size), list.length);
}

function shuffled(list) {
    const a = list.slice();
    for (let i = a.length - 1; i > 0; i--) {
        const j = crypto.randomInt(i + 1);
        [a[i], a[j]] = [a[j], a[i]];
    }
    return a;
}

// ---- courses ----
const urls = v => ({sdUrl: v + '_sd.mp4', hdUrl: v + '_hd.mp4', ldUrl: v + '_ld.mp4'});

// A course without section rows is a single-video course: its one section is the course itself (isSingle 1)
function sectionsOf(c) {
    const rows = D.sections.filter(s => s.courseId === c.id);
    if (rows.length) return rows.map(s => Object.assign({}, s, {teacherName: c.teacher, isSingle: 0}));
    return [{id: c.id, courseId: c.id, name: c.title, teacherName: c.teacher, timeSize: c.timeSize,
        isFree: c.isFree, isTrySee: 0, isSingle: 1, video: c.video}];
}
const SECTION_KEYS = ['id', 'courseId', 'name', 'teacherName', 'timeSize', 'isSingle', 'isFree', 'isTrySee'];

function course(c) {
    return Object.assign(pick(c, ['id', 'title', 'introduce', 'coverImg', 'learnNum', 'isFree', 'firstCategoryId',
        'secondCategoryId', 'price', 'likeNum', 'collectNum', 'createTime']), {
        isCollect: 0, teacherName: c.teacher, sectionNumNow: sectionsOf(c).length,
        detail: '<h3>' + c.title + '</h3><p>' + c.introduce + '</p><p>主讲：' + c.teacher + '</p>'
    }, urls(c.video));
}
const courses = f => D.courses.filter(f).map(course);
const brief = c => pick(c, ['id', 'coverImg', 'title']);

function courseList(p) {
    const first = int(p.firstId, 0), second = int(p.secondId, 0);
    return paged(courses(c => (!first || c.firstCategoryId === first) && (!second || c.secondCategoryId === second)), p);
}

// ---- pages ----
const banners = (page, id) => D.banners.filter(b => b.page === page && b.firstCategoryId === id)
    .map(b => pick(b, ['img', 'color', 'action', 'target']));
const icons = page => D.icons.filter(i => i.page === page).map(i => pick(i, ['img', 'name', 'firstCategoryId']));
const seconds = id => D.secondCategories.filter(s => s.firstCategoryId === id);
const LISTEN_KEYS = ['id', 'title', 'introduce', 'coverImg', 'readNum', 'createTime'];
const DOC_KEYS = ['id', 'title', 'docType', 'docUrl', 'readNum', 'shareNum', 'introduce'];

// a school page section = a first category with its first courses
function firstSection(fid) {
    const name = D.firstCategories.find(f => f.firstCategoryId === fid).chineseName;
    return {id: fid, name, chineseName: name, firstId: fid, list: courses(c => c.firstCategoryId === fid).slice(0, 4)};
}

function homeMember(p) {
    const id = int(p.firstCategoryId, 0);
    const data = {
        banner: banners('home', id),
        button: seconds(id).map(s => pick(s, ['id', 'name'])),
        // a home tab section = a second category with its first courses
        other: seconds(id).map(s => ({id: s.id, name: s.name, chineseName: s.name,
            list: courses(c => c.secondCategoryId === s.id).slice(0, 4)}))
    };
    if (id === 0) {
        data.icon = icons('home').map(i => ({img: i.img, pageName: i.name, firstCategoryId: i.firstCategoryId}));
        data.freeCourseList = courses(c => c.isFree === 1).slice(0, 6);
        data.botiqueCourseList = courses(c => c.botique === 1).slice(0, 4);
        data.guessLikeList = D.courses.slice().sort((a, b) => b.likeNum - a.likeNum).slice(0, 4).map(course);
        data.listenEverydayList = D.listens.slice().sort((a, b) => b.createTime.localeCompare(a.createTime))
            .slice(0, 3).map(x => pick(x, LISTEN_KEYS));
        data.famousList = D.lecturers.map(l => ({nickName: l.nickName, avatar: l.avatar,
            courses: D.courses.filter(c => c.teacher === l.nickName).map(brief)}));
    }
    return ok(data);
}

// another pick of 4 courses
function guessLike() {
    return ok(shuffled(D.courses).slice(0, 4).map(course));
}

function sectionDetail(p) {
    const sid = int(p.sectionId, 0), single = int(p.isSingle, 0);
    const row = single ? null : byId(D.sections, sid);
    const c = byId(D.courses, single ? sid : row && row.courseId);
    const s = c && sectionsOf(c).find(x => x.id === sid && x.isSingle === single);
    if (!s) return err(100302, '课节不存在');
    if (!s.isFree && !s.isTrySee) return err(101001, '开通VIP后可学习');
    c.learnNum++;
    return ok({courseSection: Object.assign(pick(s, SECTION_KEYS), urls(s.video)), course: course(c)});
}

function listenDetail(p) {
    const x = byId(D.listens, int(p.id, 0));
    if (!x) return err(100601, '内容不存在');
    const same = D.listens.filter(y => y.categoryId === x.categoryId), i = same.indexOf(x);
    x.readNum++;
    return ok(Object.assign({}, x, {shareUrl: BASE + '/files/listen' + x.id + '.html',
        lastId: i > 0 ? same[i - 1].id : 0, nextId: i < same.length - 1 ? same[i + 1].id : 0}));
}

// ---- users ----
const findUser = account => D.users.find(u => u.account === account);
const userOf = req => {
    const token = String(req.headers.authorization || '').replace(/^Bearer\s*/i, '').trim();
    return token && tokens.has(token) ? D.users.find(u => u.userId === tokens.get(token)) : null;
};
const pubUser = u => Object.assign(pick(u, ['userId', 'account', 'nickname', 'headLink', 'gender', 'birth', 'province',
    'city', 'district', 'email', 'recommendCode']), {password: u.password ? '1' : '0'});

function login(u) {
    const token = crypto.randomBytes(16).toString('hex');
    tokens.set(token, u.userId);
    return ok({userId: u.userId, token});
}

function newUser(account, password, parent) {
    const u = {userId: Math.max(0, ...D.users.map(x => x.userId)) + 1, account, password: password || '',
        nickname: '用户' + account.slice(-4), headLink: '', gender: 0, birth: '', province: '', city: '', district: '',
        email: '', recommendCode: crypto.randomBytes(3).toString('hex').toUpperCase(), parentRecommendCode: parent || ''};
    D.users.push(u);
    return u;
}

// checks the code sent for this phone and type; a matching code is spent
function useCode(account, type, code) {
    const k = account + '|' + type;
    if (!code || codes.get(k) !== code) return false;
    codes.delete(k);
    return true;
}

function smsSend(p) {
    const account = p.account || '', type = p.type;
    if (!/^1\d{10}$/.test(account)) return err(100100, '手机号码格式错误');
    if (!['01', '02', '03'].includes(type)) return err(100100, '参数错误');
    if (type === '01' && findUser(account)) return err(100103, '该手机号已注册');
    if (type === '03' && !findUser(account)) return err(100107, '该手机号未注册');
    const code = String(crypto.randomInt(1000000)).padStart(6, '0');
    codes.set(account + '|' + type, code);
    console.log('SMS ' + account + ' ' + type + ' ' + code);
    return ok(null);
}

function register(p) {
    if (findUser(p.account)) return err(100103, '该手机号已注册');
    if (!p.password) return err(100100, '请设置密码');
    if (p.parentRecommendCode && !D.users.some(u => u.recommendCode === p.parentRecommendCode)) {
        return err(100110, '邀请码不存在');
    }
    if (!useCode(p.account, '01', p.code)) return err(100101, '验证码错误');
    return login(newUser(p.account, p.password, p.parentRecommendCode));
}

function loginP(p) {
    const u = findUser(p.account);
    if (!u || !u.password || u.password !== p.password) return err(100102, '账号或密码错误');
    return login(u);
}

function loginS(p) {
    if (!/^1\d{10}$/.test(p.account || '') || !useCode(p.account, '02', p.code)) return err(100101, '验证码错误');
    return login(findUser(p.account) || newUser(p.account, '', ''));
}

function resetVerify(p) {
    if (!findUser(p.account) || !useCode(p.account, '03', p.code)) return err(100101, '验证码错误');
    const idCode = crypto.randomBytes(16).toString('hex');
    idCodes.set(p.account, idCode);
    return ok({idCode});
}

function resetPassword(p) {
    const u = findUser(p.account);
    if (!u || !p.uniqueIdentificationCode || idCodes.get(p.account) !== p.uniqueIdentificationCode) {
        return err(100108, '验证已失效，请重新获取验证码');
    }
    if (!p.password) return err(100100, '请输入新密码');
    idCodes.delete(p.account);
    u.password = p.password;
    return ok(null);
}

function modifyPassword(p, u) {
    if (!p.newPassword) return err(100100, '请输入新密码');
    if (u.password && p.oldPassword !== u.password) return err(100109, '原密码错误');
    u.password = p.newPassword;
    return ok(null);
}

function updateUser(p, u) {
    ['nickname', 'headLink', 'birth', 'province', 'city', 'district', 'gender', 'email'].forEach(k => {
        if (p[k] !== undefined && p[k] !== null) u[k] = k === 'gender' ? int(p[k], 0) : String(p[k]);
    });
    return ok(pubUser(u));
}

function messages(p, u) {
    const type = int(p.type, 1), keys = p.keys || '';
    return paged(D.messages.filter(m => m.type === type && (m.userId === 0 || m.userId === u.userId)
        && (!keys || m.title.includes(keys) || m.content.includes(keys)))
        .sort((a, b) => b.createTime.localeCompare(a.createTime)).map(m => pick(m, ['id', 'title', 'content', 'createTime'])), p);
}

function messageDetail(p, u) {
    const m = byId(D.messages, int(p.messageId, 0));
    if (!m || (m.userId !== 0 && m.userId !== u.userId)) return err(100401, '消息不存在');
    return ok(pick(m, ['id', 'type', 'title', 'content', 'createTime']));
}

// ---- materials ----
function doc(p, f) {
    const d = byId(D.docs, int(p.id, 0));
    return d ? f(d) : err(100501, '资料不存在');
}

// path -> handler(params, user); NEED_USER paths get the token's user or reply 100105
const routes = {
    '/sms/send': smsSend,
    '/user/register': register,
    '/user/loginP': loginP,
    '/user/loginS': loginS,
    '/user/resetPasswordVerifyCode': resetVerify,
    '/user/resetPassword': resetPassword,
    '/user/getUserInfo': (p, u) => ok(pubUser(u)),
    '/user/modifyPassword': modifyPassword,
    '/user/updateUser': updateUser,
    '/feedback/feedbackPost': (p, u) => {
        if (!p.content) return err(100100, '请填写反馈内容');
        feedbacks.push({id: feedbacks.length + 1, userId: u.userId, content: p.content, photo: p.photo || '',
            mobile: p.mobile || '', type: int(p.type, 0), createTime: new Date().toISOString()});
        return ok(null);
    },
    '/feedback/list': () => ok(feedbacks), // what was kept, for checks (the app does not ask for it)
    '/userMessage/list': messages,
    '/userMessage/detail': messageDetail,
    '/appConfig/getShowVip': () => ok({showVip: D.app.showVip}),
    '/appVersion/getVersion': () => ok({version: D.app.version}),
    '/home/tableTags': () => ok(D.firstCategories.map(f => pick(f, ['firstCategoryId', 'chineseName']))),
    '/home/member': homeMember,
    '/home/guessLikeReload': guessLike,
    '/course/list': courseList,
    '/course/freeList': p => paged(courses(c => c.isFree === 1), p),
    '/course/botiqueList': p => paged(courses(c => c.botique === 1), p),
    '/course/allCourseList': p => paged(courses(() => true), p),
    '/courseSecondCategory/getSecondCategoryList': p => ok(seconds(int(p.firstCategoryId, 0))),
    '/courseSection/list': p => {
        const c = byId(D.courses, int(p.courseId, 0));
        return c ? paged(sectionsOf(c).map(s => pick(s, SECTION_KEYS)), p) : err(100301, '课程不存在');
    },
    '/courseSection/detail': sectionDetail,
    '/listenCategory/list': () => ok(D.listenCategories),
    '/listenEveryday/list': p => paged(D.listens.filter(x => x.categoryId === int(p.categoryId, 0))
        .map(x => pick(x, LISTEN_KEYS)), p),
    '/listenEveryday/detail': listenDetail,
    '/school/member': () => ok({banner: banners('school', 0), icon: icons('school'),
        other: D.schoolSections.map(firstSection)}),
    '/school/childSchoolMember': () => ok({banner: banners('child', 0), icon: icons('child'),
        other: D.childSections.map(firstSection),
        dataCloud: D.docs.slice().sort((a, b) => b.readNum - a.readNum).slice(0, 4).map(d => pick(d, DOC_KEYS))}),
    '/dataCloudCategory/list': () => ok(D.docCategories),
    '/dataCloud/list': p => paged(D.docs.filter(d => d.categoryId === int(p.categoryId, 0)).map(d => pick(d, DOC_KEYS)), p),
    '/dataCloud/detail': p => doc(p, d => { d.readNum++; return ok(pick(d, DOC_KEYS)); }),
    '/dataCloud/download': p => doc(p, () => ok(null)),
    '/dataCloud/sentEmail': (p, u) => doc(p, d => {
        if (!u.email) return err(100701, '请先绑定邮箱');
        d.shareNum++;
        return ok(null);
    })
};
const NEED_USER = new Set(['/user/getUserInfo', '/user/modifyPassword', '/user/updateUser', '/feedback/feedbackPost',
    '/userMessage/list', '/userMessage/detail', '/dataCloud/sentEmail', '/dataCloud/download']);

// ---- http ----
function send(res, status, body, headers) {
    res.writeHead(status, Object.assign({'Content-Length': body.length}, headers));
    res.end(body);
}
const json = (res, status, obj) => send(res, status, Buffer.from(JSON.stringify(obj)),
    {'Content-Type': 'application/json; charset=utf-8'});

// OSS object key: virtual-hosted ("yjp.127.0.0.1") -> the whole path; else a leading "/yjp/" is the bucket
function ossKey(req, p) {
    const key = decodeURIComponent(p.slice(1));
    if (String(req.headers.host || '').startsWith(D.app.bucket + '.')) return key;
    return key.startsWith(D.app.bucket + '/') ? key.slice(D.app.bucket.length + 1) : key;
}

const TYPES = {'.pdf': 'application/pdf', '.doc': 'application/msword', '.png': 'image/png', '.jpg': 'image/jpeg',
    '.html': 'text/html; charset=utf-8', '.mp3': 'audio/mpeg', '.mp4': 'video/mp4'};

function handle(req, res, body) {
    const q = req.url.indexOf('?');
    const p = (q < 0 ? req.url : req.url.slice(0, q)).replace(/\/{2,}/g, '/');
    const query = new URLSearchParams(q < 0 ? '' : req.url.slice(q + 1));
    if (req.method === 'PUT') {
        objects.set(ossKey(req, p), {body, type: req.headers['content-type'] || 'application/octet-stream'});
        const md5 = crypto.createHash('md5').update(body).digest('hex').toUpperCase();
        return send(res, 200, Buffer.alloc(0), {ETag: '"' + md5 + '"',
            'x-oss-request-id': crypto.randomBytes(12).toString('hex').toUpperCase()});
    }
    if (req.method === 'GET') {
        const o = objects.get(ossKey(req, p)) || objects.get(decodeURIComponent(p.slice(1)));
        if (o) return send(res, 200, o.body, {'Content-Type': o.type});
        if (p.startsWith('/files/')) {
            const f = path.join(FILES, path.basename(decodeURIComponent(p)));
            if (fs.existsSync(f) && fs.statSync(f).isFile()) {
                return send(res, 200, fs.readFileSync(f),
                    {'Content-Type': TYPES[path.extname(f)] || 'application/octet-stream'});
            }
        }
    }
    const route = routes[p];
    if (!route || (req.method !== 'GET' && req.method !== 'POST')) return json(res, 404, err(404, 'not found'));
    const params = Object.fromEntries(query);
    const ctype = String(req.headers['content-type'] || '');
    if (body.length && ctype.includes('json')) {
        const j = JSON.parse(body.toString('utf8')); // values as strings, like the form posts
        Object.keys(j).forEach(k => { params[k] = j[k] === null || typeof j[k] === 'object' ? j[k] : String(j[k]); });
    } else if (body.length) Object.assign(params, Object.fromEntries(new URLSearchParams(body.toString('utf8'))));
    const user = userOf(req);
    if (NEED_USER.has(p) && !user) return json(res, 200, err(100105, '请先登录'));
    json(res, 200, route(params, user));
}

const server = http.createServer((req, res) => {
    const chunks = [];
    req.on('data', c => chunks.push(c));
    req.on('end', () => {
        try {
            handle(req, res, Buffer.concat(chunks));
        } catch (e) {
            console.error(e);
            json(res, 200, err(500, '服务器错误'));
        }
    });
});

server.listen(int(process.argv[2], 0), '127.0.0.1', () => {
    const port = server.address().port;
    BASE = 'http://127.0.0.1:' + port;
    D = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8').split('{base}').join(BASE));
    console.log('listening ' + port);
});
