/* Shared script of the pages in web/<code>/: show() builds the page named by the file from the
   screen's "jsh" bridge data; game:/// urls are followed through location (BaseActivity routes them). */
function data(u) { return JSON.parse(jsh.getData(u)) || {}; }
function go(u) { location.href = u; }
function card(rnd) { return 1 + Math.floor(rnd() * 13); }

/* One battle round: cards 1..13, the opponent's plus difficulty, a tie is drawn again. A win is
   saved with jsh.setWin and leads to win_url at clearnum wins; a loss leads to lose_url. */
function round(s, rnd, nav) {
	var p, o;
	do { p = card(rnd); o = card(rnd) + s.difficulty; } while (p == o);
	if (p < o) {
		nav(s.lose_url);
	} else {
		var n = (s.win | 0) + 1;
		s.win = String(n);
		jsh.setWin(s.win);
		if (n >= s.clearnum) nav(s.win_url);
	}
	return [p, o];
}

function add(tag, text, click) {
	var e = document.createElement(tag);
	e.textContent = text;
	if (click) e.onclick = click;
	return document.body.appendChild(e);
}
function power(d) { if (d.poweruptime) add('p', 'Power-up ' + Math.floor(d.poweruptime / 60) + ':' + ('0' + d.poweruptime % 60).slice(-2)); }
function banner(u) { add('iframe', '').src = u; }
function battle(d) {
	add('h2', 'Stage ' + d.stagenum + ' / difficulty ' + d.difficulty);
	var t = add('p', 'Wins ' + (d.win | 0) + ' of ' + d.clearnum);
	add('button', 'Draw', function () {
		var c = round(d, Math.random, go);
		t.textContent = 'You ' + c[0] + ' : ' + c[1] + ' Opponent, wins ' + (d.win | 0) + ' of ' + d.clearnum;
	});
}
function story(d) {
	add('p', 'Hello, ' + d.username);
	add('button', 'Start', function () { jsh.jumpUrl(d.start_url); });
}
function clear(d) {
	add('h2', 'Stage ' + d.stagenum + ' clear');
	add('p', d.clearmsg1);
	add('p', d.clearmsg2);
}
var NAMES = { hina: 'ヒナ', aisa: 'アイサ', airi: 'アイリ' };
var pages = {
	gametop: function (d) {
		power(d);
		add('button', '<', function () { jsh.click('btn_left'); });
		add('button', '>', function () { jsh.click('btn_right'); });
		add('a', 'Character').href = d.link_url;
		banner(d.adurl);
	},
	gamestart: function (d) {
		if (d.stageclearmsg) add('p', d.stageclearmsg);
		add('h2', 'Stage ' + d.stagenum + ': win ' + d.clearnum);
		power(d);
		add('button', 'Play', function () { go(d.play_url); });
	},
	gameplay: battle,
	gameplay_up: battle,
	gameclear: function (d) {
		clear(d);
		add('button', 'Next', function () { go(d.next_url); });
	},
	gameover: function (d) {
		add('h2', 'Stage ' + d.stagenum + ' game over');
		add('p', d.gameovermsg);
		power(d);
		banner(d.adurl);
	},
	storyprologue: story,
	storyepilogue: story,
	help: function () {
		add('p', 'Draw a card each round; the higher card wins. Win the number of rounds the stage asks for.');
		add('button', 'Exit', function () { jsh.click('btn_exit'); });
	},
	gamecharacter: function (d) {
		add('p', 'Hello, ' + d.username);
		add('button', 'OK', function () { jsh.click('btn_ok'); });
		add('button', 'Close', function () { jsh.click('btn_close'); });
	},
	album: function (d) {
		for (var c in NAMES) add('button', NAMES[c], function (c) { return function () { jsh.select('chara_' + c); }; }(c));
		add('h2', d.charactername + (d.clear ? ' (all clear)' : ''));
		d.memory.forEach(function (m, i) {
			var e = add('p', m.title, m.flag && function () { jsh.click('memory_' + i); });
			var g = e.insertBefore(document.createElement('img'), e.firstChild);
			g.src = '../' + m.file;
			g.width = 40;
		});
		d.still.forEach(function (s, i) {
			add('p', s.imagename + (s.posession ? '' : ' (buy)'), function () { jsh.click('still_' + i); });
		});
		add('button', 'Back', function () { jsh.click('btnback'); });
	},
	memory: function (d) {
		clear(d);
		add('button', 'Back', function () { jsh.jumpUrl(d.next_url); });
	}
};

function show() {
	var p = location.pathname.split('/'), name = p.pop().replace('.html', '');
	document.title = name + ' ' + p.pop();
	// HelpActivity's getData gives nothing (and is not marked @JavascriptInterface), so help reads no data.
	pages[name](name == 'help' ? {} : data('game:///setting'));
}
